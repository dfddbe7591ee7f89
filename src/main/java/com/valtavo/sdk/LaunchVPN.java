package com.valtavo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Started by VpnHelper with the uuid of a stored profile. It asks Android for VPN permission,
 * starts the tunnel service for that profile and finishes.
 */
public class LaunchVPN extends Activity {
    private static final int START_VPN_PROFILE = 70;

    private String mUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUuid = getIntent().getStringExtra(OpenVPNService.EXTRA_PROFILE_UUID);
        if (mUuid == null) {
            finish();
            return;
        }
        // A null intent means permission was already given.
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            startActivityForResult(permission, START_VPN_PROFILE);
        } else {
            startTunnel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_VPN_PROFILE && resultCode == RESULT_OK) {
            startTunnel();
        } else {
            finish();
        }
    }

    private void startTunnel() {
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, mUuid);
        startService(intent);
        finish();
    }
}
