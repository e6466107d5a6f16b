// Stand-in for the Umeng share SDK's Weibo callback screen: a plain Activity (no share service here).
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
