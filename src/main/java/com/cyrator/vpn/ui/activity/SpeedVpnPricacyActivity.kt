/*
 * Shows the privacy policy text and then sends the user on to SpeedVpnMainActivity. The accept
 * button and the cancel icon run the same two steps: they start the main screen and then finish
 * this one. Either choice therefore leads to the main screen, and this activity leaves the back
 * stack. Nothing about which button was pressed is stored here.
 */
package com.cyrator.vpn.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.niublityapp.vpn.R
import org.jetbrains.anko.startActivity

class SpeedVpnPricacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        // Anko's reified startActivity helper builds an explicit Intent for SpeedVpnMainActivity;
        // the finish() after it keeps Back from returning to this policy screen.
        findViewById<Button>(R.id.accept).setOnClickListener {
            startActivity<SpeedVpnMainActivity>()
            finish()
        }
        // Identical to the accept handler, so declining does not keep the user out of the main
        // screen.
        findViewById<ImageView>(R.id.cancel).setOnClickListener {
            startActivity<SpeedVpnMainActivity>()
            finish()
        }
        // The policy is one hard-coded string built by concatenation. Its embedded \n breaks
        // follow the source text's line layout, so the TextView breaks lines at these points as
        // well as at its own width, and the numbered sections are set apart by blank lines.
        findViewById<TextView>(R.id.tv_privacy).text =
            "1、 Scope of privacy policy\n" +
                    "It includes how to deal with the personal identification information left by users when they log on to their\n" +
                    "website and servers, and other identification information shared with business partners.\n\n" +
                    "2、 Information collection and use\n" +
                    "This website will collect your personal identification information when you register for this website\n" +
                    "account, use other products or services of this website, visit this website webpage, or participate in\n" +
                    "promotion and prize games. This website will also collect identification information from business\n" +
                    "partners.\n" +
                    "When you sign up for this website account, this website will ask for your personal information. As long as\n" +
                    "you successfully register in this website and log in to the server, this website will be able to identify you.\n" +
                    "This website will automatically receive and record the information on your browser and server logs,\n" +
                    "including your IP address, the information in the cookie of this website and the web page records you\n" +
                    "need.\n" +
                    "This website will use these materials to: improve the advertising and web content provided for you, meet\n" +
                    "your needs for a certain product or inform you of the latest product information.\n\n" +
                    "3、 Information disclosure and sharing\n" +
                    "This website will not rent or sell your personal identification information to anyone.\n" +
                    "Except in the following cases:\n" +
                    "*You agree to let a third party share the information;\n" +
                    "*Only by disclosing your personal information can you provide the products and services you require;\n" +
                    "*This website needs to provide information to companies providing products or services on behalf of this\n" +
                    "website (these companies have no right to use your identification information unless otherwise notified by\n" +
                    "this website);\n" +
                    "*This website needs to obey court summons, legal order or follow legal procedures;\n" +
                    "*This website finds that you have violated the terms of service of this website or the use of any other\n" +
                    "products and services."
    }
}
