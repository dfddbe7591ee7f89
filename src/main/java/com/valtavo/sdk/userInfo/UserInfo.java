/*
 * A user as a login answers it; token starts empty, so UserInfoHolder's pre-login user has a
 * non-null token.
 */
package com.valtavo.sdk.userInfo;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public long id;
    public String token = "";
    public String country;
    public String version;
    public String downloadUrl;
    public String expireAt;	//有效期

    public long getId() {
        return id;
    }
}
