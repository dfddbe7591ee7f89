/*
 * Account screen that reads a stored VIP flag, defaulting to false, and fills the button and date
 * labels to match; the button opens the pay activity either way.
 */
package com.cyrator.vpn.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.vpn.util.SharedPrefs
import com.niublityapp.vpn.R
import kotlinx.android.synthetic.main.activity_my_account.*
import org.jetbrains.anko.startActivity

class SpeedVpnMyAccountActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)
        iv_back.setOnClickListener {
            finish()
        }

        val vip = SharedPrefs.getInstance()
                .getValue(applicationContext, "KEY_IS_VIP", false) as Boolean
        if (vip) {
            tv_pay.text = getString(R.string.get_more_time)
            // The date comes from the launching intent's EXTRA_KEY_VALID_DATE extra, and if that
            // extra is absent the label is left empty.
            val validDate = intent.getStringExtra("EXTRA_KEY_VALID_DATE")
            tv_valid_date.text = validDate
        } else {
            tv_pay.text = getString(R.string.valid_date_tips)
            tv_valid_date.text = getString(R.string.no_valid_date)
        }
        tv_pay.setOnClickListener {
            startActivity<SpeedVpnPayActivity>()
        }
    }
}
