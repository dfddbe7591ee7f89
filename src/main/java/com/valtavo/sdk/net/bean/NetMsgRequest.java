/*
 * Request envelope: ids, uid, sid, a nonce and sign wrapped around the BaseRequest data.
 */
package com.valtavo.sdk.net.bean;

public class NetMsgRequest {
    public int actionId;
    public int msgId;
    public String uid;
    public String sid;
    public String noncestr;
    public String sign;
    public BaseRequest data;
}
