/*
 * Keeps the Apache HttpClient behind Spring's HttpComponents request factory in step with a named
 * Spring Boot SSL bundle. The constructor makes sure the bundle exists, registering an empty one
 * if it is not configured, subscribes to bundle updates and runs the first refresh. Each refresh
 * rebuilds the SSL socket factory from the bundle's context, protocols and ciphers, then creates a
 * new pooled default client with it and installs that client on the factory. Subclasses read the
 * socket factory and default client through the protected getters.
 */
package de.zalrono.libs.igelrest.http;

import java.io.Closeable;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ssl.NoSuchSslBundleException;
import org.springframework.boot.ssl.SslBundle;
import org.springframework.boot.ssl.SslBundleRegistry;
import org.springframework.boot.ssl.SslBundles;
import org.springframework.boot.ssl.SslOptions;
import org.springframework.boot.ssl.SslStoreBundle;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.lang.Nullable;

public class SslContextReloadingHttpRequestFactory extends HttpComponentsClientHttpRequestFactory {

    private static final Logger log = LoggerFactory.getLogger(SslContextReloadingHttpRequestFactory.class);

    private final SslBundleRegistry sslBundleRegistry;
    private final SslBundles sslBundles;
    private final String umsHttpSslBundleName;

    /**
     * Replaced on every refresh and by forceClientRecreation.
     */
    private CloseableHttpClient defaultClient;
    /**
     * Stays null until a non-null bundle arrives, and until then the default client is built
     * without a custom SSL socket factory.
     */
    private SSLConnectionSocketFactory sslConnectionSocketFactory;

    public SslContextReloadingHttpRequestFactory(SslBundleRegistry sslBundleRegistry, SslBundles sslBundles,
                                                 String umsHttpSslBundleName) {
        this.sslBundleRegistry = sslBundleRegistry;
        this.sslBundles = sslBundles;
        this.umsHttpSslBundleName = umsHttpSslBundleName;

        // Runs during construction, so a subclass override of refreshRestClientSslContext executes
        // before that subclass's own fields are initialized.
        initSslBundleAndContext();
    }

    private void initSslBundleAndContext() {
        try {
            // The result is discarded; the call only probes whether the name is configured, and
            // throws NoSuchSslBundleException if it is not.
            sslBundles.getBundle(umsHttpSslBundleName);
            log.debug("Initializing with configured default bundle ({})", umsHttpSslBundleName);
        } catch (NoSuchSslBundleException ex) {
            log.warn("Missing SslBundle configuration for \"{}\": rest clients will be initialized with empty bundle!",
                    umsHttpSslBundleName);
            // Registering a fallback guarantees that the update-handler registration and the
            // getBundle call below find a bundle under this name.
            sslBundleRegistry.registerBundle(umsHttpSslBundleName, initEmptySslBundle());
        }

        // Later updates of the bundle call refreshRestClientSslContext again with the new bundle,
        // so running clients pick up rotated certificates.
        sslBundles.addBundleUpdateHandler(umsHttpSslBundleName, this::refreshRestClientSslContext);
        refreshRestClientSslContext(sslBundles.getBundle(umsHttpSslBundleName));
    }

    /**
     * Loading with a null stream creates empty key and trust stores of the platform default type,
     * with no key material and no trusted certificates. If creation fails, the error is logged and
     * the bundle is still built from whatever stores exist.
     */
    private static SslBundle initEmptySslBundle() {
        KeyStore keyStore = null;
        KeyStore trust = null;

        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);

            trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null);
        } catch (CertificateException | KeyStoreException | IOException | NoSuchAlgorithmException ex) {
            log.error("Error creating internal websocket ssl context.", ex);
        }

        // The key password is null, since the key store holds no keys.
        return SslBundle.of(SslStoreBundle.of(keyStore, null, trust));
    }

    /**
     * A null bundle keeps the previous socket factory, or none, but still builds and installs a
     * new default client.
     */
    protected void refreshRestClientSslContext(@Nullable SslBundle sslBundle) {
        log.debug("Refreshing rest clients SslContexts {}.", sslBundle != null ? "with bundle." : "without bundle.");

        if (sslBundle != null) {
            SslOptions options = sslBundle.getOptions();

            // Protocols and ciphers come from the bundle options. Hostname checking lets localhost
            // through and checks other hosts normally, from the first client on.
            sslConnectionSocketFactory = new SSLConnectionSocketFactory(
                    sslBundle.createSslContext(),
                    options.getEnabledProtocols(),
                    options.getCiphers(),
                    new IgnoreLocalhostHostnameVerifier());
        }

        defaultClient = createDefaultHttpClient();
        // This installs the new client on the Spring parent factory, so requests created
        // afterwards use it. It has to follow creation, because the getter returns the field
        // assigned above.
        setHttpClient(getDefaultClient());
    }


    private CloseableHttpClient createDefaultHttpClient() {
        log.debug("Creating new DefaultHttpClient.");
        PoolingHttpClientConnectionManagerBuilder connectionManagerBuilder = PoolingHttpClientConnectionManagerBuilder.create();
        if (sslConnectionSocketFactory != null) {
            connectionManagerBuilder.setSSLSocketFactory(sslConnectionSocketFactory);
        }
        // Each default client gets its own pool, and useSystemProperties applies JVM networking
        // properties that are not set here.
        PoolingHttpClientConnectionManager pool = connectionManagerBuilder.useSystemProperties().build();

        // configure HttpClient to use Truststore
        return HttpClients.custom()
                .useSystemProperties()
                .setConnectionManager(pool)
                .build();
    }

    protected HttpClient getDefaultClient() {
        return defaultClient;
    }

    protected SSLConnectionSocketFactory getSslConnectionSocketFactory() {
        return sslConnectionSocketFactory;
    }

    /**
     * Only the field is swapped. The factory's installed client changes when a caller next
     * installs getDefaultClient(), as ProxyHttpRequestFactory does on every request.
     */
    public void forceClientRecreation() {
        log.debug("Forced recreation of default client!");
        defaultClient = createDefaultHttpClient();
    }

    @Override
    public void destroy() throws Exception {
        // The instanceof test is false on null, so destroy is safe to call before any client
        // exists.
        if (getDefaultClient() instanceof Closeable c) {
            c.close();
        }
        super.destroy();
    }
}
