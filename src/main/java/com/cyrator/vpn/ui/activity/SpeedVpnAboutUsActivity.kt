package com.cyrator.vpn.ui.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.niublityapp.vpn.R
import kotlinx.android.synthetic.main.activity_about_us.*
import org.jetbrains.anko.startActivity
import java.util.Calendar

class SpeedVpnAboutUsActivity : AppCompatActivity() {


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // From API 28 longVersionCode is used, and older versions read the int versionCode; for
        // versionName 1.2 and code 12 the text is the current_version string followed by 1.2
        // Build:12.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tv_version.text = getString(R.string.current_version) + packageInfo.versionName + " Build:" + packageInfo.longVersionCode
        } else {
            tv_version.text =
                    getString(R.string.current_version) + packageInfo.versionName + " Build:" + packageInfo.versionCode
        }
        iv_back.setOnClickListener {
            finish()
        }
        tv_copy.text = "Copyright@2012-" + Calendar.getInstance().get(Calendar.YEAR) + " Sample Works All Right Reserved"
        tv_privacy.setOnClickListener {
            startActivity<SpeedVpnPricacyActivity>()
        }

    }
}
