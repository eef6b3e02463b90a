/*
 * Resolves a hostname with the system resolver and reorders the result so that IPv4 addresses
 * precede IPv6 ones, as OkHttp's Dns.
 */
package cc.elnoria.app.util.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class IPv4FirstDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null)
            throw new UnknownHostException("hostname == null");
        try {
            List<InetAddress> addrs = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(hostname)) {
                if (address instanceof Inet4Address) {
                    // Each IPv4 address is inserted at index 0, so IPv4 entries end up reversed:
                    // resolver order v4 a, v6 b, v4 c yields c, a, b.
                    addrs.add(0, address);
                } else {
                    addrs.add(address);
                }
            }
            return addrs;
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behaviour");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
