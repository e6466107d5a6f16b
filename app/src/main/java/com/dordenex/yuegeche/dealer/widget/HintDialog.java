package com.dordenex.yuegeche.dealer.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordenex.yuegeche.dealer.R;

public class HintDialog {

	/**
	 * A question (title) with an optional message under it and two buttons. The cancel button only
	 * closes the dialog; the confirm button closes it and sends what to the handler.
	 */
	public static void show(Activity activity, final int what, final Handler handler, String title,
			String message, String cancelText, String confirmText) {
		// With a null parent, any layout params on the root of hint_dialog are not applied.
		View view = activity.getLayoutInflater().inflate(R.layout.hint_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
		((TextView) view.findViewById(R.id.tv_hint_title)).setText(title);
		TextView messageView = (TextView) view.findViewById(R.id.tv_hint_message);
		if (TextUtils.isEmpty(message)) {
			// GONE rather than INVISIBLE, so an empty or null message takes no space.
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
		}
		TextView cancelView = (TextView) view.findViewById(R.id.tv_hint_cancel);
		cancelView.setText(cancelText);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView confirmView = (TextView) view.findViewById(R.id.tv_hint_confirm);
		confirmView.setText(confirmText);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// handler must not be null. The message is queued, so it is handled only after
				// this click returns.
				dialog.dismiss();
				handler.sendEmptyMessage(what);
			}
		});
		dialog.show();
	}
}
