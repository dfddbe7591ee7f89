package com.valtavo.sdk;

/**
 * The tunnel's connection state as VpnHelper reports it to the screens.
 */
public enum VConnectState {
    INIT,
    CONNECTING,
    CONNECT,
    DISCONNECTING,
    DISCONNECT,
    DISCONNECT_NOT_SERVICE
}
