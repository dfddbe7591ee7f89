/*
 * Data for the IP position lookup, carried as a NetMsgRequest's data.
 */
package com.valtavo.sdk.net.bean;

public class GetIpPositionRequest extends BaseRequest {
    public String appid;
    public String channel;
    public String deviceId;
    public String version;
}
