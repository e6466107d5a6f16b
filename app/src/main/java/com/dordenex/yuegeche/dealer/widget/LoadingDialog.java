/*
 * A loading dialog that blocks the user: it swaps the stock progress UI for a custom layout, dims
 * the screen behind it only lightly, and ignores outside touches and the back key, so only code
 * can close it.
 */
package com.dordenex.yuegeche.dealer.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dordenex.yuegeche.dealer.R;

public class LoadingDialog extends ProgressDialog{  
     
    private Context context;
    private AnimationDrawable animation;
     public LoadingDialog(Context context) {  
         super(context);  
         this.context = context;  
     }  
     
     public LoadingDialog(Context context, int theme) {
         super(context, theme);
         this.context = context;
     }
   
   
    @Override  
     protected void onCreate(Bundle savedInstanceState) {  
         super.onCreate(savedInstanceState);  
         // Called after super.onCreate, so this layout takes the place of the spinner and message
         // the base class set up.
         setContentView(R.layout.http_loading_dialog);
           applyDimAmount() ; 
          //设置点击进度对话框外的区域对话框不消失
          setCanceledOnTouchOutside(false);
          //设置点击返回键进度条对话框是否消失对话框
          setCancelable(false);
          //设置监听器
         setOnDismissListener(new DialogInterface.OnDismissListener() {

             @Override
             public void onDismiss(DialogInterface dialog) {
             }
         });
     }  
     
    /**
     * Reads the window's current attributes, changes only the dim level and writes them back; 0.15
     * leaves the screen behind mostly visible, where 1.0 would make it fully dark.
     */
    private void applyDimAmount() {  
        Window window = this.getWindow();  
        WindowManager.LayoutParams lp = window.getAttributes();  
        lp.dimAmount = 0.15f;  
        window.setAttributes(lp);  
    } 
}
