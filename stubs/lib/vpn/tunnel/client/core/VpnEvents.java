// Stand-in for the tunnel engine's status broadcaster: not the real engine; it passes state and
// byte-count reports on to the registered listeners.
package vpn.tunnel.client.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnEvents {
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionLevel level);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static long lastIn = 0;
    private static long lastOut = 0;

    public static void registerStateListener(StateListener listener) {
        stateListeners.addIfAbsent(listener);
    }

    public static void unregisterStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void registerByteCountListener(ByteCountListener listener) {
        byteCountListeners.addIfAbsent(listener);
    }

    public static void unregisterByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static void updateState(String state, String logmessage, int resId, ConnectionLevel level) {
        for (StateListener listener : stateListeners) {
            listener.updateState(state, logmessage, resId, level);
        }
    }

    public static void updateByteCount(long in, long out) {
        long diffIn;
        long diffOut;
        synchronized (VpnEvents.class) {
            // Totals that went down belong to a new tunnel, which counts from zero.
            diffIn = in >= lastIn ? in - lastIn : in;
            diffOut = out >= lastOut ? out - lastOut : out;
            lastIn = in;
            lastOut = out;
        }
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }
}
