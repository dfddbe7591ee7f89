package com.valtavo.sdk.net.bean;

import java.io.Serializable;

public class NodeInfo  implements Serializable {
    public long id;

    public String country;
    public String region;	//区域
    public String alias;	//别名
    public String ip;	//IP地址
    public int port;	//开放的端口
    public int type;	//节点类型
    public int useage;	//用途

    public int latency;	//时延 ms
    public int status;	//节点状态
    public boolean check=false;
    public void copy(NodeInfo ele) {
       this.id=ele.id;
       this.country=ele.country;
       this.region=ele.region;	//区域
       this.alias=ele.alias;	//别名
       this.ip=ele.ip;	//IP地址
       this.port=ele.port;	//开放的端口
       this.type=ele.type;	//节点类型
       this.useage=ele.useage;	//用途

       this.latency=ele.latency;	//时延 ms
       this.status=ele.status;	//节点状态
       this.check=ele.check;
    }

}
