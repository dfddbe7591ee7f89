/*
 * FAQ screen whose content comes entirely from its layout; the only code wires the back icon to
 * finish the activity.
 */
package com.cyrator.vpn.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.niublityapp.vpn.R
import kotlinx.android.synthetic.main.activity_faq.*

class SpeedVpnFAQActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        iv_back.setOnClickListener {
            finish()
        }
    }
}
