/*
 * Picks an HTTP client for each outgoing request by target host, on top of the SSL-reloading
 * factory it extends. createRequest looks the host up in the ProxyInfoRegistry, then reuses or
 * builds a proxy-configured client cached per ProxyInfo, or falls back to the parent's default
 * client. The chosen client is installed on the shared factory and the request is built inside one
 * synchronized block. Proxy clients use the parent's current SSL socket factory, so when the
 * bundle is refreshed the cache is cleared and clients are rebuilt lazily with the new context.
 */
package de.zalrono.libs.igelrest.http;

import de.zalrono.libs.igelrest.http.data.ProxyInfo;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.io.HttpClientConnectionManager;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.io.CloseMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ssl.SslBundle;
import org.springframework.boot.ssl.SslBundleRegistry;
import org.springframework.boot.ssl.SslBundles;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.lang.NonNull;

public class ProxyHttpRequestFactory extends SslContextReloadingHttpRequestFactory {

    private final ProxyInfoRegistry proxyInfoRegistry;

    // Cached client instances with their proxy configuration
    private final Map<ProxyInfo, HttpClient> proxyClientMap = new ConcurrentHashMap<>();

    private static final Logger log = LoggerFactory.getLogger(ProxyHttpRequestFactory.class);

    public ProxyHttpRequestFactory(ProxyInfoRegistry proxyInfoRegistry, SslBundleRegistry sslBundleRegistry,
            SslBundles sslBundles, String sslBundleName) {
        super(sslBundleRegistry, sslBundles, sslBundleName);
        this.proxyInfoRegistry = proxyInfoRegistry;
    }

    @Override
    @NonNull
    public ClientHttpRequest createRequest(@NonNull URI uri, @NonNull HttpMethod httpMethod) throws IOException {
        // The lookup key is the URI's host alone, without scheme or port, so all ports of one host
        // go through the same proxy entry.
        Optional<ProxyInfo> proxyInfo = proxyInfoRegistry.getProxy(uri.getHost());

        // Logging is guarded so the ProxyInfo accessors are only called when trace output is
        // actually wanted.
        if (log.isTraceEnabled()) {
            if (proxyInfo.isPresent()) {
                log.trace("Creating request for {} with proxy {}:{}", uri, proxyInfo.get().getProxyHost(),
                        proxyInfo.get().getProxyPort());
            } else {
                log.trace("Creating request for {} (no proxy)", uri);
            }
        }

        // computeIfAbsent builds at most one client per ProxyInfo even under concurrent calls. The
        // orElse argument is evaluated eagerly even when a proxy is found, which only reads a
        // field.
        HttpClient httpClient = proxyInfo
                .map(proxy -> proxyClientMap.computeIfAbsent(proxy, this::createHttpClientWithProxy))
                .orElse(getDefaultClient());

        // Installs the chosen client on this factory just before super.createRequest, which builds
        // the request with whichever client is currently set. Both run under the factory's lock, so
        // no other request or refresh can install another client in between.
        synchronized (this) {
            // If no client was resolved, the factory keeps the client it had installed last.
            if (httpClient != null) {
                setHttpClient(httpClient);
            }
            return super.createRequest(uri, httpMethod);
        }
    }

    @Override
    protected synchronized void refreshRestClientSslContext(SslBundle sslBundle) {
        super.refreshRestClientSslContext(sslBundle);
        // The parent constructor calls this override before this class's field initializers run,
        // so the map is still null during that first refresh.
        if (proxyClientMap != null) {
            proxyClientMap.clear();
        }
    }

    /**
     * Proxy credentials are scoped to the proxy host and port, and a null password becomes an
     * empty char array. Cookies are disabled. Each call creates its own pooled connection manager,
     * which reuses the parent's SSL socket factory when one exists, so TLS to the target follows
     * the bundle.
     */
    private HttpClient createHttpClientWithProxy(ProxyInfo proxyInfo) {
        log.trace("Create new proxy http client for {}:{}", proxyInfo.getProxyHost(), proxyInfo.getProxyPort());
        String proxyHost = proxyInfo.getProxyHost();
        int proxyPort = proxyInfo.getProxyPort();

        BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
        credentialsProvider.setCredentials(new AuthScope(proxyHost, proxyPort), new UsernamePasswordCredentials(
                proxyInfo.getProxyUser(),
                proxyInfo.getProxyPassword() != null ? proxyInfo.getProxyPassword().toCharArray() : "".toCharArray()));

        HttpHost httpHost = new HttpHost(proxyHost, proxyPort);

        // Connection manager with ssl context
        PoolingHttpClientConnectionManagerBuilder connectionManagerBuilder = PoolingHttpClientConnectionManagerBuilder
                .create();

        if (getSslConnectionSocketFactory() != null) {
            connectionManagerBuilder.setSSLSocketFactory(getSslConnectionSocketFactory());
        }
        // useSystemProperties lets JVM networking properties fill in settings not set explicitly
        // here.
        HttpClientConnectionManager connectionManager = connectionManagerBuilder.useSystemProperties().build();

        // HttpClient with Proxy configuration and ssl bundle setup
        return HttpClients.custom().useSystemProperties().setConnectionManager(connectionManager).setProxy(httpHost)
                .setDefaultCredentialsProvider(credentialsProvider).disableCookieManagement().build();
    }

    /**
     * Drops and closes the cached client for this host's proxy so the next request builds a fresh
     * one. Hosts without a proxy rebuild the default client instead.
     */
    public void forceClientRecreation(String hostname) {
        // The lookup uses the same host-only key as createRequest, so the same entry is found for
        // the same host.
        Optional<ProxyInfo> proxyInfo = proxyInfoRegistry.getProxy(hostname);

        if (proxyInfo.isPresent()) {
            log.debug("Forced proxy client recreation: {}", hostname);
            // remove returns null when nothing was cached, and the instanceof test is false on
            // null, so nothing is closed. Once the entry is dropped, the next createRequest for
            // that proxy builds a fresh client via computeIfAbsent.
            if (proxyClientMap.remove(proxyInfo.get()) instanceof CloseableHttpClient removedClient) {
                removedClient.close(CloseMode.GRACEFUL);
            }
        } else {
            // The parent only replaces its default-client field, and the new client takes effect
            // because createRequest reads getDefaultClient() on every request.
            super.forceClientRecreation();
        }
    }

    @Override
    public void destroy() throws Exception {
        // Each IOException is logged per client, so one failed close neither stops the others nor
        // skips the parent's destroy.
        proxyClientMap.forEach((k, client) -> {
            if (client instanceof Closeable c) {
                try {
                    c.close();
                } catch (IOException e) {
                    log.debug("Exception closing proxy http clients: {}", e.getMessage(), e);
                }
            }
        });
        super.destroy();
    }
}
