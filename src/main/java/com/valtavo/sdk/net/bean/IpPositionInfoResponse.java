/*
 * An IP position answer plus a config version and URL, the pair AppHelper.setUpdateInfo takes.
 */
package com.valtavo.sdk.net.bean;

public class IpPositionInfoResponse extends IpPositionInfo {
    public String version;	//配置版本
    public String downloadUrl;	//配置下载地址
}
