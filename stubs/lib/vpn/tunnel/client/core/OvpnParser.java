// Stand-in for the tunnel engine's OpenVPN config parser: not the real engine; it reads only the
// first "remote <host> <port> [proto]" line into a profile.
package vpn.tunnel.client.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import vpn.tunnel.client.TunnelProfile;

public class OvpnParser {
    private final TunnelProfile mProfile = new TunnelProfile();

    public void parseConfig(Reader reader) throws IOException {
        if (reader == null) {
            throw new IOException("no config");
        }
        BufferedReader in = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
        String line;
        while ((line = in.readLine()) != null) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 2 || !parts[0].equals("remote")) {
                continue;
            }
            mProfile.mServerName = parts[1];
            // A port comes only from the remote line; an OpenVPN port directive is ignored, so the
            // profile keeps 1194.
            if (parts.length > 2) {
                try {
                    mProfile.mServerPort = Integer.parseInt(parts[2]);
                } catch (NumberFormatException ex) {
                    throw new IOException("bad port in: " + line);
                }
            }
            return;
        }
        throw new IOException("no remote line in config");
    }

    public TunnelProfile convertProfile() {
        return mProfile;
    }
}
