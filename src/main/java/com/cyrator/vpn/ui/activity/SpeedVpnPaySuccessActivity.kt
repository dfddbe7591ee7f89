/*
 * Shows a confirmation screen after a purchase, whose single button opens the app's Google Play
 * store listing through an ACTION_VIEW intent.
 */
package com.cyrator.vpn.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.niublityapp.vpn.R

class SpeedVpnPaySuccessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        findViewById<Button>(R.id.btn_download_the_pro).setOnClickListener {
            openPlayStore()
        }
    }

    private fun openPlayStore() {
        // The package id in this link is fixed text, separate from the app's own package at run
        // time.
        val playStoreUri = "https://play.google.com/store/apps/details?id=com.niublityapp.vpn"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUri))
        startActivity(intent)
    }
}
