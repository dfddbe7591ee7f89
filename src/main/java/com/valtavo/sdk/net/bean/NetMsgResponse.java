package com.valtavo.sdk.net.bean;

public class NetMsgResponse {
    public String data;	//JSON 字符串
}
