/*
 * Callback receiving the position the server gives for the device's IP.
 */
package com.valtavo.sdk.net;

import com.valtavo.sdk.net.bean.IpPositionInfo;

public interface GetIpPositionResult {
    void onResult(IpPositionInfo info);
}
