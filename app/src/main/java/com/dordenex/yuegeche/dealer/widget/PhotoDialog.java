package com.dordenex.yuegeche.dealer.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

public class PhotoDialog {

	/**
	 * Asks where a photo comes from: 拍照 sends 2 to the handler, 相册 sends 3. An empty title
	 * shows no title line.
	 */
	public static void show(Activity activity, final Handler handler, String title) {
		// The negative button has a null listener, so 取消 only closes the dialog and nothing is
		// sent.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(which == 0 ? 2 : 3);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
