package app.api;

import com.valtavo.sdk.net.VpnNetInterface;

import net.jalvovia.client.HttpClient;

/**
 * The node calls of the VPN provider's server (the same server VpnNetInterface posts to).
 */
public class ApiServer {
    private static final ApiServer instance = new ApiServer();

    public static ApiServer getInstance() {
        return instance;
    }

    /**
     * The node list as JSON, or "" when the request fails.
     */
    public String getNodeList(String deviceId, String lang, boolean isVip, boolean flag) {
        String result = HttpClient.create().get(VpnNetInterface.getInstance().SERVER_URL + "/node/list",
                "deviceId", deviceId, "lang", lang, "vip", isVip, "flag", flag);
        return result == null ? "" : result;
    }

    /**
     * Reports a node's state: kind 1 a measured latency in ms, kind 2 a connect (1) or a
     * disconnect (-1).
     */
    public void reportNodeState(int kind, int nodeId, int value) {
        HttpClient.create().get(VpnNetInterface.getInstance().SERVER_URL + "/node/report",
                "kind", kind, "nodeId", nodeId, "value", value);
    }
}
