// Stand-in for the tunnel engine's service interface: not the real engine; a local binder that
// lets a bound caller stop the tunnel.
package vpn.tunnel.client.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface IVpnService {
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IVpnService {
        /** Only an in-process binder is supported: anything else gives null. */
        public static IVpnService asInterface(IBinder binder) {
            if (binder instanceof IVpnService) {
                return (IVpnService) binder;
            }
            return null;
        }
    }
}
