/*
 * Singleton that connects an Android app to an OpenVPN-based tunnel and reports connection state
 * to one caller callback. init loads saved settings (global mode, proxy app list, launcher
 * packages), configures VpnNetInterface and starts a 500 ms polling thread. An activity then calls
 * vpnAcvitityOncreate, which registers state and byte-count listeners and binds OpenVPNService.
 * connectVPN and connectVPNTest build a config, turn it into a profile limited to the allowed
 * apps, save it through ProfileStore, launch LaunchVPN and start a countdown that stops the
 * attempt if it does not connect. All of these paths read and write the static
 * ConnectStatus.connectState, and notifyResult passes its value to mResult.
 */
package com.valtavo.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.config.main.util.ConfigUtil;

import com.valtavo.sdk.net.CountryNode;
import com.valtavo.sdk.net.GetIpPositionResult;
import com.valtavo.sdk.net.GetNodeListResult;
import com.valtavo.sdk.net.LoginResult;
import com.valtavo.sdk.net.VpnNetInterface;
import com.valtavo.sdk.net.bean.NodeInfo;

import vpn.tunnel.client.TunnelProfile;
import vpn.tunnel.client.core.ConnectStatus;
import vpn.tunnel.client.core.ConnectionLevel;
import vpn.tunnel.client.core.IVpnService;
import vpn.tunnel.client.core.OvpnParser;
import vpn.tunnel.client.core.ProfileStore;
import vpn.tunnel.client.core.VpnEvents;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VpnHelper implements VpnEvents.StateListener, VpnEvents.ByteCountListener{
    /**
     * Created lazily by getInstance; every caller shares this one object.
     */
    public static VpnHelper instance = null;
    private static final String PROXY_APPS = "PROXY_APPS";
    /**
     * Key under which global mode is stored in the "app_values" preferences.
     */
    private static String FIELD_GLOBEMODE = "globalmode";

    /**
     * Set by init. readProxyAppsList, writeProxyAppsList, getRealProxyApp, setGlobalMode and
     * stop_vpn all dereference it, so init must run before any of them.
     */
    public Context mContext = null;
    /**
     * Static; set by vpnAcvitityOncreate and cleared by vpnActivityDestroy. The polling thread
     * skips its work while this is null, and hasInternetConnection and realStartVpn use it as
     * their Context.
     */
    public static Activity mVpnActivity;
    public TunnelProfile vpnProfile;
    public OvpnParser configParser;
    /**
     * Bound service interface, set and cleared by mConnection; stop_vpn only calls stopVPN and
     * removes the profile while this is non-null.
     */
    public IVpnService mService;
    public BufferedReader bufferedReader;
    public InputStream inputStream;
    public ProfileStore profileManager;
    public CountDownTimer ConnectionTimer;
    public NodeInfo connectNode;

    /**
     * Receives every state passed to notifyResult; replaced on each connect call and cleared at
     * the end of disConnectVPN.
     */
    public VpnConnectResult mResult = null;
    public Class<?> mClazz = null;
    public int mConnectId = -1;
    /**
     * Start time of the current attempt; every logNodeConnet call sends the milliseconds elapsed
     * since then.
     */
    public long mStartConnectTime = 0;

    /**
     * Started once by init; calling init a second time would call start on an already started
     * Thread, which throws IllegalThreadStateException.
     */
    public Thread thread = new Thread(){
        @Override
        public void run(){
            try{
                // Thread.sleep throws InterruptedException when the thread is interrupted, and the
                // outer catch then ends the loop.
                while (!thread.isInterrupted()) {
                    Thread.sleep(500);
                    if((mVpnActivity == null) || (connectNode == null)){
                        continue;
                    }
                    // The state check is posted to the activity's UI thread, so the thread itself
                    // only sleeps and checks for nulls.
                    mVpnActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(ConnectStatus.stateChanged){
                                // The flag is cleared first so that one change is handled only
                                // once, even though a new post arrives every 500 ms.
                                ConnectStatus.stateChanged = false;
                                if(ConnectStatus.connectState != VConnectState.CONNECT){
                                    // With countdown at 1, the next tick of a running
                                    // ConnectionTimer lowers it to 0, and the timer then takes its
                                    // stop branch.
                                    ConnectStatus.countdown = 1;
                                }
                                if(ConnectStatus.connectState == VConnectState.CONNECT){
                                    try {
                                        stop_vpn();
                                        // Status code 2 is the same code the countdown timeout
                                        // sends; code 1 is sent on CONNECTED and code 3 by
                                        // disConnectVPN.
                                        VpnNetInterface.getInstance().logNodeConnet((int)(System.currentTimeMillis()-mStartConnectTime),connectNode,2);
                                        if(ConnectionTimer != null){
                                            ConnectionTimer.cancel();
                                        }
                                    }catch (Exception ex){}
                                }else{
                                    // Any flagged change while not connected ends as DISCONNECT,
                                    // and the caller is told.
                                    ConnectStatus.connectState = VConnectState.DISCONNECT;
                                    notifyResult();
                                }
                            }

                        }
                    });
                }
            } catch (InterruptedException e) {
            }
        }
    };

    /**
     * Packages the user chose to route through the tunnel; persisted as JSON by
     * writeProxyAppsList.
     */
    public List<String> proxyAppInfo = new ArrayList<>();
    /**
     * Packages that have a launcher activity, sorted by display name; filled once by queryAppInfo
     * during init.
     */
    public List<String> mlistAppInfo = new ArrayList<>();
    /**
     * When true, getRealProxyApp routes every launcher package and ignores proxyAppInfo.
     */
    public Boolean mGlobalMode = false;
    /**
     * Bytes per update as computed in updateByteCount; zeroed whenever the state is not CONNECT.
     */
    public long uploadSpeed = 0;
    public long downloadSpeed = 0;

    /**
     * The check and the construction both run inside the class lock, so two threads cannot each
     * create an instance.
     */
    public static VpnHelper getInstance(){
        synchronized (VpnHelper.class){
            if(instance == null){
                instance = new VpnHelper();
            }
        }
        return instance;
    }

    /**
     * Order matters here: the first-start branch writes the seed list before readProxyAppsList
     * loads it back, and thread.start must come last because it runs only once.
     */
    public void init(Context context){
        mContext = context;
        queryAppInfo(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_values",Context.MODE_PRIVATE);
        // Missing key defaults to true, so a fresh install takes the first-start branch.
        Boolean first = sharedPreferences.getBoolean("firststart",true);
        mGlobalMode = sharedPreferences.getBoolean(FIELD_GLOBEMODE,true);
        // On first start, global mode is forced on and saved, whatever the stored value was, and
        // the proxy list is seeded with this app's package; later starts read the stored list.
        if(first){
            setGlobalMode(true);
            List<String> packList = new ArrayList<>();
            packList.add(context.getPackageName());
            setProxyApp(packList);
            sharedPreferences.edit().putBoolean("firststart",false).apply();
        }
        ConnectStatus.getInstance().init(context);
        ConfigUtil.init(context);
        ConfigUtil.getOpvnVersion();
        // Reloads proxyAppInfo from preferences, which replaces the list object that setProxyApp
        // assigned on first start with the stored contents.
        readProxyAppsList();
        VpnNetInterface.getInstance().setChannel(ConfigUtil.readChannel(context));
        VpnNetInterface.getInstance().setLocate(ConfigUtil.getLanguage2(context));
        VpnNetInterface.getInstance().setRefer(ConfigUtil.readRefer(context));
        VpnNetInterface.getInstance().setVersion(ConfigUtil.getVersionName(context));
        VpnNetInterface.getInstance().setDeviceId(ConfigUtil.getAndroidId());
        thread.start();
    }

    /**
     * Returns true if any WIFI or MOBILE network reports connected. anyConnected carries a true
     * result forward, so a later disconnected entry cannot reset it. If mVpnActivity is null, the
     * exception is caught and the result is false.
     */
    private boolean hasInternetConnection() {
        boolean connected = false;
        boolean anyConnected = false;
        try {
            for (NetworkInfo networkinfo : ((ConnectivityManager) mVpnActivity.getSystemService(
                    Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
                if (networkinfo.getTypeName().equalsIgnoreCase("WIFI") && networkinfo.isConnected()) {
                    connected = true;
                } else {
                    connected = anyConnected;
                    if (networkinfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                        connected = anyConnected;
                        if (networkinfo.isConnected()) {
                            connected = true;
                        }
                    }
                }
                anyConnected = connected;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            Log.i("info", "err=" + exception.getMessage());
        }
        // A true value stored in either flag before an exception is thrown still counts as
        // connected.
        if (!connected && !anyConnected) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing when no callback is set. When the state is not CONNECT, both speeds are reset
     * before the callback, so the caller never sees stale rates.
     */
    private void notifyResult(){
        if(mResult != null){
            if(ConnectStatus.connectState != VConnectState.CONNECT){
                downloadSpeed = 0;
                uploadSpeed = 0;
            }
            mResult.onResult(ConnectStatus.connectState);
        }
    }

    /**
     * Required by VpnEvents.StateListener; this class takes no action on it.
     */
    @Override
    public void setConnectedVPN(String uuid) {

    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        if(ConnectStatus.connectState == VConnectState.CONNECT){
            uploadSpeed = (long)(diffOut*1.3);
            downloadSpeed = (long)(diffIn*1.3);
        }else{
            uploadSpeed = 0;
            downloadSpeed = 0;
        }
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionLevel level) {
        if(state.equals("CONNECTED")){
            ConnectStatus.connectState = VConnectState.CONNECT;
            notifyResult();
            // The callback in notifyResult may change the state, for example by calling
            // disConnectVPN, so the connect report is sent only if the state is still CONNECT
            // afterwards.
            if(ConnectStatus.connectState == VConnectState.CONNECT){
                VpnNetInterface.getInstance().logNodeConnet((int)(System.currentTimeMillis()-mStartConnectTime),connectNode,1);
            }
        }
    }

    public void onStatusChanged(String s, Boolean flag) {

    }


    /**
     * Queries ACTION_MAIN activities with CATEGORY_LAUNCHER. An app with several launcher
     * activities adds its package more than once; getRealProxyApp's HashSet later merges the
     * duplicates.
     */
    private void queryAppInfo(Context context) {
        PackageManager pm = context.getPackageManager(); // 获得 PackageManager 对象
        // 通过查询，获得所有 ResolveInfo 对象.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
        // 调用系统排序 , 根据name排序
        Collections.sort(appList, new ResolveInfo.DisplayNameComparator(pm));
        if (mlistAppInfo != null) {
            mlistAppInfo.clear();
            for (ResolveInfo ri : appList) {
                String pkg = ri.activityInfo.packageName;
                mlistAppInfo.add(pkg);
            }
        }
    }

    /**
     * Builds the package set applied as the profile's allowed apps in realStartVpn, always without
     * this app's own package. Example: global mode with launcher list [a, own, b, a] gives {a, b}.
     * With global mode off and an empty proxy list, the result is empty.
     */
    public HashSet<String> getRealProxyApp() {
        HashSet<String> allowedApps = new HashSet<>();
        if(mGlobalMode){
            for(int i = 0;i < mlistAppInfo.size();i++){
                if (!mlistAppInfo.get(i).equals(mContext.getPackageName())){
                    allowedApps.add(mlistAppInfo.get(i));
                }
            }
        }else if(proxyAppInfo.size() != 0){
            for(int i = 0;i < proxyAppInfo.size();i++){
                if (!proxyAppInfo.get(i).equals(mContext.getPackageName())){
                    allowedApps.add(proxyAppInfo.get(i));
                }
            }
        }
        return allowedApps;
    }

    /**
     * Keeps the passed list object itself rather than a copy, then persists it at once.
     */
    public void setProxyApp(List<String> proxyappinfo) {
        proxyAppInfo = proxyappinfo;
        writeProxyAppsList();
    }

    /**
     * Expects the JSON form written by writeProxyAppsList, an array of objects each with a "pkg"
     * string. The list is cleared first, so an empty stored value leaves it empty.
     */
    private void readProxyAppsList(){
        SharedPreferences config = mContext.getSharedPreferences("shadowsocksProxyUrl", Context.MODE_PRIVATE);
        String proxyApps = config.getString(PROXY_APPS, "");
        try {
            if(proxyAppInfo != null){
                proxyAppInfo.clear();
            }
            if(proxyApps.isEmpty()){
                return;
            }
            // If a later item fails to parse, the catch stops the loop and the packages read
            // before it remain in the list.
            JSONArray proxyAppArray = new JSONArray(proxyApps);
            String item = "";
            for (int i = 0; i < proxyAppArray.length(); i++) {
                JSONObject obj = proxyAppArray.getJSONObject(i);
                item = obj.getString("pkg");
                proxyAppInfo.add(item);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes proxyAppInfo as an array like [{"pkg":"x"},{"pkg":"y"}] under PROXY_APPS, the same
     * format readProxyAppsList parses.
     */
    public void writeProxyAppsList(){
        SharedPreferences config = mContext.getSharedPreferences("shadowsocksProxyUrl", Context.MODE_PRIVATE);
        try {
            JSONArray proxyAppArray = new JSONArray();
            for(int i = 0; i < proxyAppInfo.size(); i++){
                JSONObject obj = new JSONObject();
                obj.put("pkg", proxyAppInfo.get(i));
                proxyAppArray.put(obj);
            }
            SharedPreferences.Editor editor = config.edit();
            editor.putString(PROXY_APPS, proxyAppArray.toString());
            editor.apply();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Delegates to VpnNetInterface; bDiff and result are passed through unchanged.
     */
    public void getNodeList(boolean bDiff, GetNodeListResult result) {
        VpnNetInterface.getInstance().getNodeList(bDiff,result);
    }

    public void stopGetNodeList(){
        VpnNetInterface.getInstance().stopGetNodeList();
    }

    /**
     * Must be called before a connect, because realStartVpn launches LaunchVPN from mVpnActivity.
     * Exceptions are swallowed, so a failed bind leaves mService null.
     */
    public void vpnAcvitityOncreate(Activity vpnActivity,Class<?> clazz){
        mVpnActivity = vpnActivity;
        mClazz = clazz;
        try {
            VpnEvents.registerStateListener(this);
            VpnEvents.registerByteCountListener(this);
            Intent intent = new Intent(mVpnActivity, OpenVPNService.class);
            intent.setAction(OpenVPNService.START_SERVICE);
            vpnActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception ex){
        }
    }

    /**
     * Returns the class that vpnAcvitityOncreate stored.
     */
    public Class<?> getConnectStartActivity(){
        return mClazz;
    }

    /**
     * Tracks the binding to OpenVPNService, converting the binder into IVpnService.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IVpnService.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * Undoes vpnAcvitityOncreate. Nulling mVpnActivity also idles the polling thread until another
     * activity registers.
     */
    public void vpnActivityDestroy(Activity vpnActivity){
        VpnEvents.unregisterStateListener(this);
        VpnEvents.unregisterByteCountListener(this);
        vpnActivity.unbindService(mConnection);
        mVpnActivity = null;
    }

    /**
     * Splices the node address into the stored config. The text before the first "udp" is cut just
     * after its last "remote", then " ip port " is appended and the rest from "udp" on is added
     * back. For example, "remote x 1 udp" with ip A and port 443 becomes "remote A 443 udp". If
     * "udp" is absent, indexOf returns -1 and substring throws.
     */
    private void start_vpn(String ip,int port){
        String config = ConfigUtil.getConfig();
        int index = config.indexOf("udp");
        String config1 = config.substring(0,index);
        String config2 = config.substring(index);
        int index2 = config1.lastIndexOf("remote") + "remote".length();
        config1 = config1.substring(0,index2);
        config1 += " "+ip+" "+port+" ";
        realStartVpn(config1 + config2);
    }

    /**
     * Sizes the buffer with available() and reads it in one call. Any failure returns the empty
     * string.
     */
    private String readVPNFileFromAsset(String name){
        Context context = mContext;
        String result = "";
        try (InputStream is = context.getAssets().open(name)) {
            int lenght = is.available();
            byte[]  buffer = new byte[lenght];
            is.read(buffer);
            result = new String(buffer, "utf8");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the config bundled as the named asset instead of the ConfigUtil template, with no
     * address splicing.
     */
    private void start_vpn_test(){
        String config = readVPNFileFromAsset("xinye.ovpn");
        realStartVpn(config);
    }

    /**
     * Reports CONNECTING before parsing so the caller sees progress at once. Failures while
     * building the stream or parsing are swallowed, while a failure in convertProfile or in
     * setting allowed apps ends the method without launching anything.
     */
    private void realStartVpn(String config) {
        ConnectStatus.connectState = VConnectState.CONNECTING;
        notifyResult();
        try {
            inputStream = null;
            bufferedReader = null;
            try{
                inputStream = new ByteArrayInputStream(config.getBytes(Charset.forName("UTF-8")));
            }catch (Exception ex){

            }
            try{
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            }catch (Exception ex){

            }

            configParser = new OvpnParser();
            try{
                configParser.parseConfig(bufferedReader);
            }catch (Exception ex){

            }

            vpnProfile = configParser.convertProfile();
            //变成AllowedApps模式,只允许访问白名单里面的应用流量
            vpnProfile.mAllowedAppsVpnAreDisallowed = false;
            Log.i("info","1mAllowedAppsVpnAreDisallowed=false,"+mGlobalMode);

            vpnProfile.mAllowedApps = getRealProxyApp();
        }catch (Exception ex){
            ex.printStackTrace();
            return;
        }
        try{
            vpnProfile.mDeviceModel = android.os.Build.MODEL;
        }catch (Exception ex){

        }
        try {
            profileManager = ProfileStore.getInstance(mVpnActivity);
            profileManager.addProfile(vpnProfile);
            profileManager.setContext(mVpnActivity);
            profileManager.saveProfile(mVpnActivity,vpnProfile);
            // The saved profile is looked up again by the device model name, the same name
            // stop_vpn uses to find and remove it.
            vpnProfile = profileManager.getProfileByName(android.os.Build.MODEL);
            Intent intent = new Intent(mVpnActivity.getApplicationContext(), LaunchVPN.class);
            // LaunchVPN receives only the profile's UUID; the profile itself is the one saved in
            // ProfileStore.
            intent.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, vpnProfile.getUUID().toString());
            intent.setAction(Intent.ACTION_MAIN);
            mVpnActivity.startActivity(intent);
        }catch (Exception ex){
            try{
                Log.e("info","start LaunchVPN "+ex.getMessage());
                ex.printStackTrace();
            }catch (Exception ex2){
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Sets DISCONNECT before stopping, so a timer tick or a connect call that runs next sees the
     * stopped state. The profile is removed only when the service is bound, and the caller is
     * notified in every case.
     */
    private void stop_vpn() {
        ConnectStatus.connectState = VConnectState.DISCONNECT;
        ProfileStore.stopService(mContext);
        if(mService != null){
            try {
                mService.stopVPN(false);
            }catch (RemoteException ex){

            }
            try {
                profileManager = ProfileStore.getInstance(mContext);
                vpnProfile = profileManager.getProfileByName(android.os.Build.MODEL);
                profileManager.removeProfile(mContext, vpnProfile);
            }catch (Exception ex){

            }
        }
        notifyResult();
    }

    /**
     * Acts as a toggle driven by the shared state. DISCONNECT or INIT with a network starts a
     * connection, CONNECT stops it, and any other state, such as CONNECTING, does nothing.
     */
    public void connectVPN(final NodeInfo node, final boolean forcedirect , final VpnConnectResult result){
        final int id = (int)node.id;
        final String ip = node.ip;
        final int port  = node.port;
        connectNode = node;
        mStartConnectTime = System.currentTimeMillis();
        mResult = result;
        mConnectId = id;
        // In this case no tunnel is started; the caller gets DISCONNECT_NOT_SERVICE straight away.
        if(ConfigUtil.getChannel().equals("CN") || forcedirect) {
            ConnectStatus.connectState = VConnectState.DISCONNECT_NOT_SERVICE;
            notifyResult();
            return;
        }
        // run() is called directly, so this body runs on the caller's thread, not on a new thread.
        new Runnable() {
            @Override
            public void run() {
                if(ConnectStatus.connectState == VConnectState.DISCONNECT || ConnectStatus.connectState == VConnectState.INIT){
                    if(hasInternetConnection()){
                        try {
                            start_vpn(ip,port);
                            // The timer lowers this by one on each tick. Starting from 20, it
                            // reaches 1 after 19 ticks and the attempt is stopped. The 32000 ms
                            // span leaves room for all of those ticks.
                            ConnectStatus.countdown = 20;
                            try{
                                ConnectionTimer = new CountDownTimer(32000,1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        ConnectStatus.countdown -= 1;
                                        if(ConnectStatus.connectState == VConnectState.CONNECT){
                                            // After a connect, the timer is cancelled and no
                                            // timeout report is sent.
                                            ConnectionTimer.cancel();
                                        }
                                        if(ConnectStatus.countdown <= 1){
                                            ConnectionTimer.cancel();
                                            try {
                                                stop_vpn();
                                                VpnNetInterface.getInstance().logNodeConnet((int)(System.currentTimeMillis()-mStartConnectTime),connectNode,2);
                                            }catch (Exception ex){}
                                        }
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                            }catch (Exception ex){}
                            // If the timer constructor threw, this line uses whatever
                            // ConnectionTimer held before; an exception here is caught by the
                            // outer catch.
                            ConnectionTimer.start();
                        }catch (Exception ex){}
                    }
                }else if(ConnectStatus.connectState == VConnectState.CONNECT){
                    try{
                        stop_vpn();
                        if(ConnectionTimer != null){
                            ConnectionTimer.cancel();
                        }
                    }catch (Exception ex){}
                }
            }
        }.run();
    }

    /**
     * Same flow as connectVPN but with the asset config. The node recorded for its reports is the
     * one with this id.
     */
    public void connectVPNTest(final int id,final VpnConnectResult result){
        // Only the id is set on a new NodeInfo, so the reports for this attempt carry no ip or
        // port.
        connectNode = new NodeInfo();
        connectNode.id = id;
        mStartConnectTime = System.currentTimeMillis();
        mResult = result;
        mConnectId = id;
        new Runnable() {
            @Override
            public void run() {
                if(ConnectStatus.connectState == VConnectState.DISCONNECT || ConnectStatus.connectState == VConnectState.INIT){
                    if(hasInternetConnection()){
                        try {
                            // This path skips the channel and forcedirect check that connectVPN
                            // makes.
                            start_vpn_test();
                            ConnectStatus.countdown = 20;
                            try{
                                ConnectionTimer = new CountDownTimer(32000,1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        ConnectStatus.countdown -= 1;
                                        if(ConnectStatus.connectState == VConnectState.CONNECT){
                                            ConnectionTimer.cancel();
                                        }
                                        if(ConnectStatus.countdown <= 1){
                                            ConnectionTimer.cancel();
                                            try {
                                                stop_vpn();
                                                VpnNetInterface.getInstance().logNodeConnet((int)(System.currentTimeMillis()-mStartConnectTime),connectNode,2);
                                            }catch (Exception ex){}
                                        }
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                            }catch (Exception ex){}
                            ConnectionTimer.start();
                        }catch (Exception ex){}
                    }
                }else if(ConnectStatus.connectState == VConnectState.CONNECT){
                    try{
                        stop_vpn();
                        if(ConnectionTimer != null){
                            ConnectionTimer.cancel();
                        }
                    }catch (Exception ex){}
                }
            }
        }.run();
    }

    /**
     * Installs the callback only for the duration of the stop, so the DISCONNECT from stop_vpn
     * reaches it. After that mResult is null and later events reach no callback until the next
     * connect.
     */
    public void disConnectVPN(final VpnConnectResult result){
        mResult = result;
        VpnNetInterface.getInstance().logNodeConnet((int)(System.currentTimeMillis()-mStartConnectTime),connectNode,3);
        stop_vpn();
        mResult = null;
    }

    /**
     * Reads the static shared state, which every connect path, the timer, the listener and the
     * polling thread write to.
     */
    public VConnectState getVpnConnectState(){
        return ConnectStatus.connectState;
    }

    public List<CountryNode> getDefaultNodeList(){
        return VpnNetInterface.getInstance().getDefaultNodeList();
    }

    public void getIpPosition(GetIpPositionResult result){
        VpnNetInterface.getInstance().getIpPosition(result);
    }

    /**
     * Persists immediately; needs mContext, so it must run after init.
     */
    public void setGlobalMode(boolean val){
        mGlobalMode = val;
        mContext.getSharedPreferences("app_values",Context.MODE_PRIVATE).edit().putBoolean(FIELD_GLOBEMODE,mGlobalMode).apply();
    }

    /**
     * updateByteCount overwrites this value on its next call.
     */
    public void setUploadSpeed(long v){
        uploadSpeed = v;
    }

    public long getUploadSpeed(){
        return uploadSpeed;
    }

    /**
     * updateByteCount and notifyResult overwrite this value.
     */
    public void setDownloadSpeed(long v){
        downloadSpeed = v;
    }

    public long getDownloadSpeed(){
        return downloadSpeed;
    }

    /**
     * Delegates to VpnNetInterface, which receives the device and channel values set in init.
     */
    public void login(final LoginResult result){
        VpnNetInterface.getInstance().login(result);
    }
}
