/*
 * Starts two local HTTPS servers, each presenting the key pair from its own PKCS12 store and
 * answering every request with that store's name, so a response shows which server answered. It
 * then starts the application context with the bundle's truststore set to trust-a.p12 and runs all
 * checks through the context's HttpBaseClient. After that it swaps the bundle's truststore for
 * trust-b.p12 at runtime. Each check depends on two things: whether the chain is trusted
 * (handshake) and whether the host name in the URL is accepted (hostname verification).
 */
package de.zalrono.libs.igelrest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import de.zalrono.libs.igelrest.http.HttpBaseClient;
import de.zalrono.libs.igelrest.http.IgnoreLocalhostHostnameVerifier;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.junit.jupiter.api.Test;
import org.springframework.boot.ssl.SslBundle;
import org.springframework.boot.ssl.SslBundleRegistry;
import org.springframework.boot.ssl.SslStoreBundle;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.client.ResourceAccessException;

/**
 * HTTPS through the ums-https-bundle, the localhost verifier and a bundle update. Both
 * servers present a certificate made for "otherhost", not for localhost.
 */
class TlsTest {

    /**
     * Both the store and its keys use the password "changeit", and the name is resolved from the
     * classpath root.
     */
    private static KeyStore load(String name) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = TlsTest.class.getResourceAsStream("/" + name)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        return keyStore;
    }

    private static HttpsServer serve(String keyStore) throws Exception {
        // Only key managers are set and the trust managers are null, so the server presents its
        // certificate and never asks the client for one.
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(load(keyStore), "changeit".toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 makes the system pick a free port; get reads it back from server.getAddress(), so
        // the two servers never clash.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", exchange -> {
            byte[] body = keyStore.getBytes(StandardCharsets.UTF_8);
            // The body length is declared up front, so the response is sent with a fixed
            // Content-Length rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String get(HttpBaseClient client, String host, HttpsServer server) {
        return client.getForEntity("https://" + host + ":" + server.getAddress().getPort() + "/", client.createDefaultHttpHeaders(),
                String.class).getBody();
    }

    @Test
    void bundleIsTrustedLocalhostPassesAndAnUpdateTakesEffect() throws Exception {
        HttpsServer serverA = serve("tls-a.p12");
        HttpsServer serverB = serve("tls-b.p12");
        // Prefix of Spring Boot's JKS bundle properties for the bundle named ums-https-bundle; the
        // three properties below are appended to it.
        String bundle = "spring.ssl.bundle.jks.ums-https-bundle.truststore.";
        try (ConfigurableApplicationContext context = FeatureSwitchTest.start(bundle + "location=classpath:trust-a.p12",
                bundle + "type=PKCS12", bundle + "password=changeit")) {
            HttpBaseClient client = context.getBean(HttpBaseClient.class);

            // The verifier is checked as the JVM-wide default, since
            // HttpsURLConnection.getDefaultHostnameVerifier reads static state.
            assertThat(HttpsURLConnection.getDefaultHostnameVerifier()).isInstanceOf(IgnoreLocalhostHostnameVerifier.class);
            assertThat(get(client, "localhost", serverA)).isEqualTo("tls-a.p12");
            assertThatThrownBy(() -> get(client, "127.0.0.1", serverA)).isInstanceOf(ResourceAccessException.class)
                    .hasCauseInstanceOf(SSLPeerUnverifiedException.class);
            // Server B's certificate is not in trust-a.p12, so the handshake fails before any
            // hostname check.
            assertThatThrownBy(() -> get(client, "localhost", serverB)).hasCauseInstanceOf(SSLHandshakeException.class);

            // Only the truststore is given; the key store and its password are null. The same
            // client bean is used afterwards, so the checks below show that it picks up the new
            // bundle without being rebuilt.
            context.getBean(SslBundleRegistry.class).updateBundle("ums-https-bundle",
                    SslBundle.of(SslStoreBundle.of(null, null, load("trust-b.p12"))));

            assertThat(get(client, "localhost", serverB)).isEqualTo("tls-b.p12");
            // The update replaces the trust material rather than adding to it, so server A is no
            // longer trusted.
            assertThatThrownBy(() -> get(client, "localhost", serverA)).hasCauseInstanceOf(SSLHandshakeException.class);
        } finally {
            // The servers are stopped in finally, so their ports are freed even when an assertion
            // fails; stop(0) does not wait for open exchanges.
            serverA.stop(0);
            serverB.stop(0);
        }
    }
}
