package com.mobile.app;

/**
 * Posted once a connected node's latency has been measured again.
 */
public class NodeStateChangedEvent {
}
