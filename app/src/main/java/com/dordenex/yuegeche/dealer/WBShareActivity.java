/*
 * Umeng's Weibo share callback activity, used unchanged under the app's package.
 */
package com.dordenex.yuegeche.dealer;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
