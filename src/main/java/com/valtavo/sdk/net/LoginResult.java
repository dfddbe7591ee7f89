/*
 * Callback receiving the user that a login request answered.
 */
package com.valtavo.sdk.net;

import com.valtavo.sdk.userInfo.UserInfo;

public interface LoginResult {
    void onResult(UserInfo info);
}
