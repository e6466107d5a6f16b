/*
 * Shows the signed-in user's profile and offers password change and logout. findView fills the
 * name, ID number and phone from userVo when it is set. Tapping logout opens a HintDialog wired to
 * myHandler, and message 1 on that handler clears userVo, sets result 11100 and finishes. The
 * screen uses the same translucent bar setup as the other pages.
 */
package com.dordenex.yuegeche.dealer.ui.mine

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.dordenex.yuegeche.dealer.DealerApplication
import com.dordenex.yuegeche.dealer.R
import com.dordenex.yuegeche.dealer.ui.base.BaseActivity
import com.dordenex.yuegeche.dealer.utils.SystemBarUtils
import com.dordenex.yuegeche.dealer.widget.HintDialog
import kotlinx.android.synthetic.main.activity_mine.*

class MineActivity : BaseActivity(), View.OnClickListener {
    // what 1 matches the code passed to HintDialog.show below; other codes do nothing, and
    // returning false leaves the message unconsumed.
    private val myHandler = Handler { msg ->
        when (msg.what) {
            1 -> {
                userVo = null
                // 11100 sets this exit apart from ll_back's plain finish, which leaves the caller
                // the default RESULT_CANCELED.
                setResult(11100)
                finish()
            }else -> {
            }
        }
        false
    }

    private var mApplication: DealerApplication? = null
    private var lefttext: String? = ""

    override fun initViews() {
        this.lefttext = intent.getStringExtra("data")
        mApplication = DealerApplication.getInstance()
    }

    override fun handleResult(res: String?, incode: String?) {

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_back -> finish()
            //修改密码
            R.id.ll_modyfyPassword -> openActivity(ModyfyPasswordActivity::class.java,"个人资料")
            R.id.tv_loginout -> {
                HintDialog.show(this@MineActivity, 1, myHandler,
                        "确认退出当前登录的账号吗？",
                        "", "暂不退出", "确定")
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine)
        if (!SystemBarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            SystemBarUtils.setLightStatusBar(this)
        }
        findView()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Adds the status bar height to the header only when the window really has the
            // translucent flag, as set above on API 23+ without a navigation bar.
            if (window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                val params = ll_parent.layoutParams
                var height = params.height
                height += SystemBarUtils.getStatusBarHeight(this)
                params.height = height
                ll_parent.layoutParams = params
            }
        }
    }

    fun findView() {
        tv_lefttext.text = lefttext
        tv_title.text = "个人资料"
        ll_back.setOnClickListener(this)
        ll_modyfyPassword.setOnClickListener(this)
        tv_loginout.setOnClickListener(this)

        if (userVo != null) {
            // isEmpty covers both null and "", so a missing value shows a blank field.
            if (TextUtils.isEmpty(userVo.identityNo)) {
                tv_cardId.text =""
            } else {
                tv_cardId.text =userVo.identityNo
            }
            if (TextUtils.isEmpty(userVo.realName)) {
                tv_name.text =""
            } else {
                tv_name.text =userVo.realName
            }
            tv_phone.text =userVo.phone
        }
    }
}
