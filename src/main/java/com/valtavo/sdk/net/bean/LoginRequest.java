/*
 * Data for a login request, carried as a NetMsgRequest's data, with app, device and account
 * fields.
 */
package com.valtavo.sdk.net.bean;

public class LoginRequest extends BaseRequest {
    public String appid;
    public String channel;
    public String deviceId;
    public String email;
    public String lang;
    public String version;
    public String referer;
    public String password;
}
