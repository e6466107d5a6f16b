/*
 * Keeps one loading dialog at a time in a static field: show cancels any earlier dialog before
 * opening a new one on the given context, and dismiss cancels and forgets it, with failures only
 * logged.
 */
package com.dordenex.yuegeche.dealer.widget;

import android.content.Context;

import com.dordenex.yuegeche.dealer.R;

public class LoadingHelper {
	private static LoadingDialog dialog;

	public LoadingHelper() {

	}

	public static void show(Context context) {
		try {
			if (null != dialog) {
				dialog.cancel();
				dialog = null;
			}
			dialog = new LoadingDialog(context, R.style.CustomDialog);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public static void dismiss() {
		try {
			if (null != dialog) {
				dialog.cancel();
				dialog = null;
			}
		} catch (Exception e) {
			System.out.println("进度条关闭失败！");
		}
	}

}
