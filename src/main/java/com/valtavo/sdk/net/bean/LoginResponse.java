package com.valtavo.sdk.net.bean;

public class LoginResponse {
    public String data;	//UserInfo 的 JSON 字符串
}
