/*
 * Supplies the REST client with the platform's default hostname verifier and with a socket factory
 * and trust manager taken from the platform defaults. getSslContextHolder builds the holder on
 * first use and returns the same instance to every later caller.
 */
package cc.elnoria.app.util.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings of the REST client: the platform's default trust store and hostname check.
 */
public class SslConfig {

    public static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Null until the first successful getSslContextHolder call, and read and written only inside
     * that synchronized method.
     */
    private static SslContextHolder holder;

    /**
     * The socket factory and the trust manager it was built with, as OkHttp's sslSocketFactory
     * takes them.
     */
    public static class SslContextHolder {
        public final SSLSocketFactory sslSocketFactory;
        public final X509TrustManager trustManager;

        SslContextHolder(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
        }
    }

    /**
     * Built once from the platform's default trust manager.
     */
    public static synchronized SslContextHolder getSslContextHolder() {
        if (holder == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trust store.
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                // Exactly one X509 trust manager is required because the holder must hand OkHttp
                // the same manager the socket factory was built with.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers: " + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // No key managers and the default random source are used; only the trust manager
                // is set.
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                holder = new SslContextHolder(sslContext.getSocketFactory(), trustManager);
            } catch (GeneralSecurityException e) {
                // On failure holder stays null, so a later call tries to build it again.
                throw new IllegalStateException("No TLS available", e);
            }
        }
        return holder;
    }
}
