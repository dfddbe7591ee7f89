/*
 * One country of the node list and its nodes; AppHelper keeps the chosen one as JSON.
 */
package com.valtavo.sdk.net;

import com.valtavo.sdk.net.bean.NodeInfo;

import java.io.Serializable;
import java.util.List;

public class CountryNode implements Serializable {
    public String country;
    public String region;	//区域
    public List<NodeInfo> child;	//该国家下的节点
    public int useage;	//用途
    public int latency;	//时延 ms
    public int type;	//节点类型
    /**
     * The saved node JSON in ConnectTest sets this true.
     */
    public boolean check=false;
}
