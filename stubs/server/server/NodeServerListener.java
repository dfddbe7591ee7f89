// Replacement for the VPN provider's server, used by the tests and the start command; not part
// of the app. Surefire registers this listener: it runs one NodeServer for the whole test run and
// points the app at it through the system property "vpn.server.url".
package server;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class NodeServerListener extends RunListener {
    public static final String URL_PROPERTY = "vpn.server.url";

    private NodeServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = new NodeServer();
        server.start(0);
        System.setProperty(URL_PROPERTY, server.url());
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) {
            server.stop();
            server = null;
            System.clearProperty(URL_PROPERTY);
        }
    }
}
