// Stand-in for the tunnel engine's connection levels: not the real engine; only the levels the
// stand-in service reports.
package vpn.tunnel.client.core;

public enum ConnectionLevel {
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
