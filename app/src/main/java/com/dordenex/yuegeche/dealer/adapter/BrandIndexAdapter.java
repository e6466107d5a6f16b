/*
 * Alphabetical brand list adapter. Each row shows the brand icon and name, and a letter header
 * appears only on the first row for each initial, found by scanning the list for the first brand
 * whose upper-cased first character matches. Taps on a row go to the listener with its position.
 */
package com.dordenex.yuegeche.dealer.adapter;

import android.content.Context;
import android.view.View;

import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.finals.ApiEndpoints;
import com.dordenex.yuegeche.dealer.obj.BrandObj;

import java.util.ArrayList;

public class BrandIndexAdapter extends BaseListAdapter {

    private ArrayList<BrandObj> brands;

    public BrandIndexAdapter(Context ctx, ArrayList<BrandObj> data, int layoutId) {
        super(ctx, data, layoutId);
        this.brands = data;
    }

    @Override
    public void convert(ViewHolder viewHolder, Object obj, final int position) {

        // Example: with Audi, BMW and Benz at positions 0, 1 and 2, "B" is first found at 1, so
        // BMW gets the header and Benz hides it; this groups correctly only if the list is sorted
        // by initial.
        if (position == findPositionByLetter(getLetterCode((BrandObj) obj))) {
            viewHolder.getView(R.id.tv_a_z).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_a_z, ((BrandObj) obj).getFirst());
        } else {
            viewHolder.getView(R.id.tv_a_z).setVisibility(View.GONE);
        }
        viewHolder.getView(R.id.iv_carimg).setVisibility(View.VISIBLE);
        viewHolder.setText(R.id.tv_brand, ((BrandObj) obj).getName());
        viewHolder.loadImage(context, R.id.iv_carimg, ApiEndpoints.getImageUrl(4) + ((BrandObj) obj).getIcon(), 0, 0);
        viewHolder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onItemClick(view, position);
            }
        });
    }

    public int getLetterCode(BrandObj brand) {
        // Takes the first character upper-cased, as findPositionByLetter compares; getFirst must
        // be non-empty.
        return brand.getFirst().toUpperCase().charAt(0);
    }

    /**
     * Linear scan over getCount rows that returns -1 when no brand starts with the letter, so each
     * bind costs time proportional to the list size.
     */
    public int findPositionByLetter(int letter) {
        int position = -1;

        for (int i = 0; i < getCount(); i++) {
            if (brands.get(i).getFirst().toUpperCase().charAt(0) == letter) {
                position = i;
                break;
            }
        }

        return position;
    }
}
