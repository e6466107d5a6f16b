/*
 * Builds price-entry dialogs over a given activity and hands the typed values back through a
 * Handler. Each static helper shows a centered, full-width AlertDialog with its own layout and the
 * current price with thousands separators. On confirm it checks the inputs and, once all are
 * filled, posts a Message carrying the caller's what and a HashMap of the raw strings, then hides
 * the keyboard and closes. The instance method shows a white snackbar at the top of this
 * activity's content view.
 */
package com.dordenex.yuegeche.dealer.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.dordenex.yuegeche.dealer.DealerApplication;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.utils.InputUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

public class SetPriceDialog extends Activity {

	/**
	 * The price argument must parse as a number, since Double.valueOf throws on null or
	 * non-numeric text before any listener is attached.
	 */
	public static void showPriceDialog(final Activity activity, String price, final Handler handler, final int what){
		final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.CustomDialog)
				.create();

		// The dialog is shown before its window content is set, because showing it installs the
		// AlertDialog's own layout, which would replace an earlier setContentView.
		alertDialog.show();

		alertDialog.setCanceledOnTouchOutside(true);

		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.yue_dialog1);
		/** 解决对话框中输入数字无法弹出数字键盘问题  */
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Opens the soft keyboard as soon as the dialog appears, so the user can type without
		// tapping a field first.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		View view = window.getDecorView();
		TextView tv_price = (TextView)view.findViewById(R.id.tv_price);
		TextView tv_cancle = (TextView)view.findViewById(R.id.tv_cancle);
		TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
		final EditText et_price = (EditText)view.findViewById(R.id.et_price);
		final EditText et_price1 = (EditText)view.findViewById(R.id.et_price1);
		final EditText et_price2 = (EditText)view.findViewById(R.id.et_price2);
		final EditText et_price3 = (EditText)view.findViewById(R.id.et_price3);
		// Grouping with no decimals: a price of "125000.6" shows as 125,001元.
		DecimalFormat decimalFormat = new DecimalFormat(",##0");
		tv_price.setText(decimalFormat.format(Double.valueOf(price))+"元");
		
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputUtils.hideSoftInput(et_price, activity);
				alertDialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first empty field is reported. Text is tested only for zero length, so
				// a field holding spaces counts as filled and is passed on unchanged.
				if (TextUtils.isEmpty(et_price.getText().toString())) {
					Toast.makeText(activity, "请填写车辆售价", Toast.LENGTH_LONG).show();
				}else if (TextUtils.isEmpty(et_price1.getText().toString())) {
					Toast.makeText(activity, "请填写月供", Toast.LENGTH_LONG).show();
				}else if (TextUtils.isEmpty(et_price2.getText().toString())) {
					Toast.makeText(activity, "请填写尾款购车价", Toast.LENGTH_LONG).show();
				}else if (TextUtils.isEmpty(et_price3.getText().toString())) {
					Toast.makeText(activity, "请填写交车服务费", Toast.LENGTH_LONG).show();
				}else {
					// The keys price to price3 match et_price to et_price3, and the values stay
					// unparsed strings.
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("price",et_price.getText().toString());
					map.put("price1",et_price1.getText().toString());
					map.put("price2",et_price2.getText().toString());
					map.put("price3",et_price3.getText().toString());
					Message message = new Message();
					message.what = what;
					message.obj = map;
					handler.sendMessage(message);
					// The keyboard is hidden before dismissing, since the window asked for it to
					// be always visible.
					InputUtils.hideSoftInput(et_price, activity);
					alertDialog.dismiss();
				}
				
			}
		});
		
	}
	
	/**
	 * Same flow as showPriceDialog with a single field, so the map holds only the price key.
	 */
	public static void showSimplePriceDialog(final Activity activity, String price, final Handler handler, final int what){
		final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.CustomDialog)
				.create();

		alertDialog.show();

		alertDialog.setCanceledOnTouchOutside(true);

		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.yue_dialog2);
		/** 解决对话框中输入数字无法弹出数字键盘问题  */
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		View view = window.getDecorView();
		TextView tv_price = (TextView)view.findViewById(R.id.tv_price);
		TextView tv_cancle = (TextView)view.findViewById(R.id.tv_cancle);
		TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
		final EditText et_price = (EditText)view.findViewById(R.id.et_price);
		DecimalFormat decimalFormat = new DecimalFormat(",##0");
		tv_price.setText(decimalFormat.format(Double.valueOf(price))+"元");
		
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputUtils.hideSoftInput(et_price, activity);
				alertDialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_price.getText().toString())) {
					Toast.makeText(activity, "请填写车辆售价", Toast.LENGTH_LONG).show();
				}else {
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("price",et_price.getText().toString());
					Message message = new Message();
					message.what = what;
					message.obj = map;
					handler.sendMessage(message);
					InputUtils.hideSoftInput(et_price, activity);
					alertDialog.dismiss();
				}
				
			}
		});
		
	}
	
	/**
	 * Does nothing for null or empty content. It uses this activity's own content view rather than
	 * the activity passed to the static helpers.
	 */
	public void showSnackbar(String content,int iconRes){
		if (!TextUtils.isEmpty(content)) {
			View contentView = this.findViewById(android.R.id.content);
			TSnackbar snackbar = TSnackbar.make(contentView, content,TSnackbar.LENGTH_SHORT);
			snackbar.a(iconRes, 16.0F);
			snackbar.a(15);
			View snackbarView = snackbar.b();
			// Top padding comes from DealerApplication.statusBarHeight.
			snackbarView.setPadding(0, DealerApplication.statusBarHeight, 0, 0);
			snackbarView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			// The bar is painted white, so the message text is set to black to stay readable.
			TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
			textView.setTextColor(Color.BLACK);
			snackbar.c();
		}
		
		
	}
}
