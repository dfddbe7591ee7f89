/*
 * A singleton client for a VPN service backend. It builds JSON message envelopes, sends them on
 * background threads and hands results to caller callbacks. Login and IP-position requests share
 * the envelope from createMsgRequest and are posted to SERVER_URL. Either response can start a
 * config download through getOpvnDownloadFile. The node list comes through ApiServer and falls
 * back to a locally saved list. Device id, channel, locale and referer are read from fields when a
 * request is built, so their setters must run before login or getIpPosition.
 */
package com.valtavo.sdk.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mobile.app.NodeStateChangedEvent;
import app.api.ApiServer;
import app.user.UserInfoHolder;
import app.util.AppHelper;
import app.util.HttpsGetter;
import app.util.HttpsPoster;
import app.util.Md5Hasher;

import com.valtavo.sdk.net.bean.BaseRequest;
import com.valtavo.sdk.net.bean.GetIpPositionRequest;
import com.valtavo.sdk.net.bean.IpPositionInfo;
import com.valtavo.sdk.net.bean.IpPositionInfoResponse;
import com.valtavo.sdk.net.bean.LoginRequest;
import com.valtavo.sdk.net.bean.LoginResponse;
import com.valtavo.sdk.net.bean.NetMsgRequest;
import com.valtavo.sdk.net.bean.NetMsgResponse;
import com.valtavo.sdk.net.bean.NodeInfo;
import com.valtavo.sdk.userInfo.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class VpnNetInterface {

    /**
     * Created lazily by getInstance, but the public constructor still lets callers build separate
     * instances that share nothing with this one.
     */
    public static VpnNetInterface instance;

    /**
     * Each NETCODE value goes into the envelope's actionId; login uses NETCODE_LOGIN_REQ and
     * getIpPosition uses NETCODE_IP_POSITION.
     */
    public final int NETCODE_LOGIN_REQ = 20000;
    public final int NETCODE_LOGIN_RSP = 20001;
    public final int NETCODE_GET_NODE_REQ = 20006;
    public final int NETCODE_GET_NODE_RESP = 20007;
    public final int NETCODE_LOG_NODE_CONNECT_REQ = 20010;
    public final int NETCODE_LOG_NODE_CONNECT_RESP =20011;
    public final int NETCODE_IP_POSITION=40000;

    // The provider's server; the system property "vpn.server.url" points the app at another one.
    public final String SERVER_URL = System.getProperty("vpn.server.url", "https://api.service.example");
    /**
     * Sent as appid in both the login and the IP-position request bodies.
     */
    public final String APPID = "YOUR_APP_ID";

    /**
     * The callbacks live in fields, not per request, so background threads read them only when
     * they finish; the newest callback set receives the result of an earlier, still-running
     * request.
     */
    public LoginResult loginResult ;
    public GetNodeListResult mGetNodeListResult;
    public String channel = "";
    public String deviceId = "";

    public String locate = "";
    public String version = "";
    public String refer = "";
    /**
     * Each envelope takes the current value and then increments it, so the first message gets id
     * 0, the next 1, and so on.
     */
    public int msgIdIdx = 0;
    public  boolean mSartGetNode=true;
    /**
     * A static object used only as the monitor for mSartGetNode, so the getter and setter below
     * see each other's writes across threads.
     */
    public static String mGetNodeListLock=new String();
    public VpnNetInterface() {

    }

    /**
     * Takes the class lock on every call and creates the instance on the first one, so concurrent
     * first calls still yield a single instance.
     */
    public static VpnNetInterface getInstance() {

        synchronized (VpnNetInterface.class) {
            if (instance == null) {
                instance = new VpnNetInterface();
            }
        }

        return instance;
    }

    /**
     * Fallback for getNodeList: the saved list reaches the caller through getDefaultNodeList and
     * setCountryNode's callback.
     */
    private void readDeafaultConfig(){
        getDefaultNodeList();
    }

    /**
     * Returns the integer part of the average ping time in ms, or -1 for a rejected host, a thrown
     * exception or output with no parsable average. The finally block destroys the ping process on
     * every path once it has started.
     */
    private int testSpeed(String ip){
        int dalay=-1;
        String line = null;
        Process process = null;
        String dalayStr = "";
        try {

            String host = ip == null ? "" : ip.trim();
            // A host starting with "-" would be read by ping as an option, and whitespace would
            // make it more than one argument, so both are refused.
            if (host.isEmpty() || host.startsWith("-") || host.matches(".*\\s.*")) {
                return -1;
            }
            process = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", "4", host});
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line=bufferedReader.readLine())!=null){
               if(line.contains("avg"))
               {
                   //最后一行就是包括运行速度的大致信息
                   int slashIndex=line.indexOf("/",20);//找到20之后的/的位置
                   // For "rtt min/avg/max/mdev = 10.123/20.456/30.789/5.0 ms", the first slash at
                   // or after index 20 is at 29. The text up to the next "." is "20", so dalay is
                   // 20. If this substring throws, the outer catch returns -1.
                   dalayStr= line.substring(slashIndex + 1, line.indexOf(".", slashIndex));//截取字符串，只剩下平均值
                   try {
                       dalay=Integer.parseInt(dalayStr);
                   }catch (Exception e){
                       e.printStackTrace();
                       // A non-integer average skips to later lines instead of giving up.
                       continue;
                   }
                   break;
               }
            }
            Log.d("info","延迟:"+dalay);
            return dalay;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(process!=null){
                process.destroy();
            }
        }
        return -1;
    }

    /**
     * uid and sid come from the user held by UserInfoHolder when the envelope is built, so a
     * request built before login carries whatever user is held then. The nonce is a random UUID
     * with hyphens removed, and sign is left empty.
     */
    public NetMsgRequest createMsgRequest(int nActionid, BaseRequest rdata) {
        NetMsgRequest request = new NetMsgRequest();
        request.actionId = nActionid;
        request.msgId = msgIdIdx++;
        request.uid = "" + UserInfoHolder.getInstance().getUserInfo().getId();
        request.sid = UserInfoHolder.getInstance().getUserInfo().token;
        String noncestr = UUID.randomUUID().toString().replace("-", "");
        if (noncestr.length() > 32) {
            noncestr = noncestr.substring(0, 31);
        }
        request.noncestr = noncestr;
        request.sign = "";
        Gson gson = new GsonBuilder().create();

        request.data = rdata;
        return request;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Parses the saved JSON, picks a random country and takes its first child node. It returns
     * null without calling the callback when nothing is saved (Gson gives null), when the JSON is
     * bad, when the list is empty (nextInt(0) throws) or when the chosen country has no children.
     */
    public List<CountryNode> getDefaultNodeList(){

        String result= AppHelper.loadNodeList();
        try {
            List<CountryNode> aroundNodes = new GsonBuilder().create().fromJson(result, new TypeToken<List<CountryNode>>(){}.getType());
            NodeInfo nodeInfo = aroundNodes.get(new Random().nextInt(aroundNodes.size())).child.get(0);

            return setCountryNode(aroundNodes, nodeInfo, false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  null;

    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Nothing reaches ipPositionResult when the post fails, the envelope does not parse or its
     * data is empty; only a full response calls onResult.
     */
    public void getIpPosition(final GetIpPositionResult ipPositionResult){
        Log.e("info","getIpPosition");
        GetIpPositionRequest getIpPositionRequest =new GetIpPositionRequest();
        getIpPositionRequest.appid=APPID;
        getIpPositionRequest.channel=getChannel();

        // Hashing the stored id together with fixed build fields gives the same value on every
        // call for one device; login and getNodeList compute it the same way.
        String deviceId= Md5Hasher.md5(getDeviceId()+ Build.MANUFACTURER+Build.MODEL+Build.DISPLAY+Build.CPU_ABI);
        getIpPositionRequest.deviceId=deviceId;

        // Version falls back from the saved config version to the saved update version, then to
        // "0".
        String  version= AppHelper.getOpvnVersion();
        if(version.equals("")){
            version= AppHelper.getUpdateVersion();
        }
        if(version.equals("")){
            version="0";
        }
        getIpPositionRequest.version=version;
        NetMsgRequest request=createMsgRequest(NETCODE_IP_POSITION,getIpPositionRequest);

        Gson gson=new GsonBuilder().create();
        final String content=gson.toJson(request);
        new Thread(){
            @Override
            public void run() {
                HttpsPoster httpsPoster=new HttpsPoster();
                String resp=httpsPoster.postJson(SERVER_URL,content);
                Log.i("info",""+resp);
                if(resp!=null&&resp!=""){
                    NetMsgResponse msgResponse=gson.fromJson(resp,NetMsgResponse.class);

                    if (msgResponse!=null){
                        String respData=msgResponse.data;
                        if(!TextUtils.isEmpty(respData)) {
                            IpPositionInfoResponse ipPositionInfoResponse = gson.fromJson(respData, IpPositionInfoResponse.class);
                            IpPositionInfo ipPositionInfo=new IpPositionInfo();
                            ipPositionInfo.city=ipPositionInfoResponse.city;
                            ipPositionInfo.country= ipPositionInfoResponse.country;
                            ipPositionInfo.ip=ipPositionInfoResponse.ip;
                            ipPositionInfo.subdivision=ipPositionInfoResponse.subdivision;
                            if(ipPositionResult!=null) {
                                ipPositionResult.onResult(ipPositionInfo);
                            }
                            // When setUpdateInfo returns true, the new config at downloadUrl is
                            // fetched on another thread.
                            if(true == AppHelper.setUpdateInfo(ipPositionInfoResponse.version,ipPositionInfoResponse.downloadUrl)){
                                getOpvnDownloadFile(ipPositionInfoResponse.downloadUrl);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    public String getLocate() {
        return locate;
    }

    /**
     * isVip and the device language are passed to ApiServer. Only a response that parses as a
     * country list is saved and delivered. An empty or unparseable response loads the saved list
     * instead, so the callback may get cached data.
     */
    public void getNodeList(final boolean isVip, GetNodeListResult result) {
        Log.e("info","getNodeList");
        mGetNodeListResult=result;
        Gson gson = new GsonBuilder().create();
        Thread thread=new Thread(){
            @Override
            public void run() {
                //请求参数
                String deviceId=Md5Hasher.md5(getDeviceId()+Build.MANUFACTURER+Build.MODEL+Build.DISPLAY+Build.CPU_ABI);
                String result = ApiServer.getInstance().getNodeList(deviceId,Locale.getDefault().getLanguage(),isVip,false);
                Log.i("info","server getNodeList: "+result);
                if (!TextUtils.isEmpty(result)){

                    List<CountryNode> aroundNodes=null;
                    try {
                        aroundNodes=new GsonBuilder().create().fromJson(result, new TypeToken<List<CountryNode>>(){}.getType());
                    }catch (JsonParseException e){
                        // not a node list, such as an error page: the saved list is loaded below
                        e.printStackTrace();
                    }
                    // An empty list "[]" still counts as success: it is saved and delivered with
                    // curNode left null.
                    if(aroundNodes!=null)
                    {
                        //再次保存到本地
                        AppHelper.saveNodeList(result);

                        NodeInfo curNode=null;
                        if(aroundNodes.size()>0) {
                            // The current node is the first child of the first country.
                            curNode = aroundNodes.get(0).child.get(0);
                        }

                        setCountryNode(aroundNodes, curNode, false);
                        return;
                    }
                }
                //加载报错兜底
                readDeafaultConfig();
            }
        };
        thread.start();
    }

    /**
     * Only URLs starting with "https" are fetched; anything else, null included, returns without
     * starting a thread. The busy flag is set before the fetch and cleared after saveOpvnConfig.
     */
    public void getOpvnDownloadFile(final String downloadUrl){
        if(downloadUrl!=null&&downloadUrl.startsWith("https")){
            new Thread(){
                @Override
                public void run() {
                    AppHelper.setBusy(true);
                    HttpsGetter httpsGetter=new HttpsGetter();
                    String resp=httpsGetter.fetchUrl(downloadUrl);
                    AppHelper.saveOpvnConfig(resp);
                    AppHelper.setBusy(false);
                }
            }.start();
        }
    }
    public String getRefer() {
        return refer;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Reads under mGetNodeListLock so a value written by setmSartGetNode on another thread is
     * seen.
     */
    public   boolean ismSartGetNode(){
        synchronized (mGetNodeListLock) {
            return mSartGetNode;
        }
    }



    /**
     * nodeInfo is dereferenced on the caller's thread for the log, so it must be non-null. State 1
     * reports state 2 with value 1, pings the node, stores the latency on nodeInfo, posts the
     * event and reports state 1 with that latency. State 3 reports state 2 with -1. Any other
     * state besides 2 starts a thread that does nothing.
     */
    public void logNodeConnet(final int cost,final NodeInfo nodeInfo,final int state) {

        Log.d("info","logNodeConnet() called with: cost = [" + cost + "], nodeId = [" + nodeInfo.id + "], state = [" + state + "]");
        if(state==2){ //state 2 is not reported
            return;
        }
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(state==1) {

                    // The node id is cast to int, so ids beyond the int range are truncated in the
                    // report.
                    ApiServer.getInstance().reportNodeState(2,(int) nodeInfo.id, 1);
                    int latency=testSpeed(nodeInfo.ip);
                    // The latency is written before the event is posted, so subscribers that read
                    // this node see the new value.
                    nodeInfo.latency=latency;
                    NodeStateChangedEvent event = new NodeStateChangedEvent();
                    EventBus.getDefault().post(event);

                    ApiServer.getInstance().reportNodeState(1,(int) nodeInfo.id,latency);
                }else if(state==3){
                    int latency=-1;
                    ApiServer.getInstance().reportNodeState(2,(int) nodeInfo.id,latency);
                }

            }
        }.start();

    }

    /**
     * result must be non-null, because every response path calls onResult on it without a check.
     * Email and password are sent empty, and lang comes from locate.
     */
    public void login(LoginResult result) {

        Log.e("info","login");
        loginResult=result;


        LoginRequest request=new LoginRequest();
        request.appid=APPID;
        request.channel=getChannel();

        String deviceId=Md5Hasher.md5(getDeviceId()+ Build.MANUFACTURER+Build.MODEL+Build.DISPLAY+Build.CPU_ABI);
        request.deviceId=deviceId;
        request.email="";
        request.lang=getLocate();
        String version= AppHelper.getOpvnVersion();
        if(version.equals("")){
            version=AppHelper.getUpdateVersion();
        }
        if(version.equals("")){
            version="0";
        }
        request.version=version;
        request.referer=getRefer();
        request.password="";

        NetMsgRequest msgRequest=createMsgRequest(NETCODE_LOGIN_REQ,request);

        Gson gson=new GsonBuilder().create();

        final String content=gson.toJson(msgRequest);
        new Thread(){
            @Override
            public void run() {
                HttpsPoster httpsPoster=new HttpsPoster();
                String resp=httpsPoster.postJson(SERVER_URL,content);
                Log.i("info",""+resp);
                if(!TextUtils.isEmpty(resp)) {
                    Gson gson = new GsonBuilder().create();
                    LoginResponse response=gson.fromJson(resp,LoginResponse.class);
                    UserInfo info=gson.fromJson(response.data,UserInfo.class);
                    if(info==null){ //an empty data string: no user, as when the post fails
                        loginResult.onResult(null);
                        return;
                    }
                    // The user's country goes to AppHelper, not to this object's channel field,
                    // which only setChannel changes.
                    AppHelper.setChannel(info.country);
                    UserInfoHolder.getInstance().setUserInfo(info);
                    loginResult.onResult(info);
                    // As in getIpPosition, a true return from setUpdateInfo starts the config
                    // download.
                    if(true == AppHelper.setUpdateInfo(info.version,info.downloadUrl)){
                        getOpvnDownloadFile(info.downloadUrl);
                    }
                }else{
                    loginResult.onResult(null);
                }
            }
        }.start();

    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Forwards the list to the current node-list callback when one is set and returns the same
     * list; info and bmanual do not affect the result.
     */
    public List<CountryNode> setCountryNode(List<CountryNode> aroundnodes, NodeInfo info, boolean bmanual) {
        if(mGetNodeListResult!=null){
            mGetNodeListResult.onResult(aroundnodes);
        }
        return aroundnodes;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLocate(String locate) {
        this.locate = locate;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Writes under the same lock that ismSartGetNode reads with.
     */
    public  void   setmSartGetNode(boolean v){
        synchronized (mGetNodeListLock) {
            mSartGetNode = v;
        }
    }
    /**
     * Clears the flag that ismSartGetNode reports; the change is made under the lock through the
     * setter.
     */
    public void  stopGetNodeList(){
        setmSartGetNode(false);
    }
}
