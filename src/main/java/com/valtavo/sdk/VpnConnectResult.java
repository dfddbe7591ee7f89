/*
 * Callback given the tunnel's states as a connect attempt proceeds.
 */
package com.valtavo.sdk;

public interface VpnConnectResult {
    void onResult(VConnectState state);
}
