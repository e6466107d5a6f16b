/*
 * A vertical index bar that draws "#" and A to Z in equal slots and turns the touch position into
 * a letter. While a finger is down or moving, each change of slot notifies the listener, shows the
 * letter in the optional TextView and redraws that letter in white. On release or cancel the
 * selection clears and the TextView is hidden.
 */
package com.dordenex.yuegeche.dealer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dordenex.yuegeche.dealer.R;

public class Sliderbar extends View {
	
	private String[] letters = new String[]{"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	/**
	 * -1 means no letter is highlighted, both before the first touch and after each release.
	 */
	private int selectedIndex = -1;
	private OnTouchLitterChangedListener listener;
	private TextView textDialog;
	private Paint paint = new Paint();
	
	
	public Sliderbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Sliderbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Sliderbar(Context context) {
		super(context);
	}
	
	public void setOnTouchLitterChangedListener(OnTouchLitterChangedListener listener){
		this.listener = listener;
	}
	
	public void setTextDialog(TextView dialog){
		this.textDialog = dialog;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int w = getWidth();
		int h= getHeight();
		// Integer division: a height of 540 gives 20 px per slot for the 27 letters.
		int itemHeigh = h/letters.length;
		
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(getResources().getColor(R.color.tFF6A00));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// Text size follows the width, so a bar 32 px wide draws 15 px letters.
			paint.setTextSize(150.0F * w / 320.0F);
			
			if (i == selectedIndex) {
				paint.setColor(getResources().getColor(R.color.white));
				paint.setFakeBoldText(true);
			}
			float x = w/2 - paint.measureText(letters[i])/2;
			float y = itemHeigh*i + itemHeigh;
			canvas.drawText(letters[i], x, y, paint);
			// Resetting stops the selected letter's white color and fake bold from carrying over,
			// which is why each setting is applied again at the top of the loop.
			paint.reset();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldIndex = selectedIndex;
		// Uses the same slot math as drawing: y = 270 on a 540 px bar gives 13, the letter M.
		// Positions past the bottom give indexes that the range check below drops.
		int newIndex = (int)(y/getHeight()*letters.length);
		
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectedIndex = -1;
			this.setBackgroundColor(Color.TRANSPARENT);
			invalidate();
			if (textDialog != null) {
				textDialog.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			this.setBackgroundColor(Color.TRANSPARENT);
			// Only a change of slot fires, so moving within one letter does not repeat the
			// callback.
			if (oldIndex != newIndex) {
				if (newIndex >= 0 && newIndex < letters.length) {
					if (listener != null) {
						listener.onLetterChanged(letters[newIndex]);
					}
					if (textDialog != null) {
						textDialog.setText(letters[newIndex]);
						textDialog.setVisibility(View.VISIBLE);
					}
					selectedIndex = newIndex;
					invalidate();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	public interface OnTouchLitterChangedListener{
		public void onLetterChanged(String letter);
	}
	
	
}
