/*
 * Creates the proxy registry and the proxy-aware request factory that RestClientConfig then plugs
 * into its RestTemplate. It is imported only when proxy support is enabled.
 */
package de.zalrono.libs.igelrest.config;

import de.zalrono.libs.igelrest.http.IUmsHttpsBundleNameProvider;
import de.zalrono.libs.igelrest.http.ProxyHttpRequestFactory;
import de.zalrono.libs.igelrest.http.ProxyInfoRegistry;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.ssl.SslBundleRegistry;
import org.springframework.boot.ssl.SslBundles;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ProxySupportConfig {


    /**
     * A single registry instance is injected into the factory below, so proxy entries stored in it
     * are visible to that factory.
     */
    @Bean
    @ConditionalOnMissingBean
    public ProxyInfoRegistry proxyInfoRegistry() {
        return new ProxyInfoRegistry();
    }

    /**
     * The bundle name is read from the provider once, here, and passed to the factory as a plain
     * string, so replacing the provider later has no effect on an existing factory. Registering
     * this bean also suppresses the default request factory in RestClientConfig.
     */
    @Bean
    @ConditionalOnMissingBean
    public ProxyHttpRequestFactory proxyHttpRequestFactory(ProxyInfoRegistry proxyInfoRegistry,
                                                           SslBundleRegistry sslBundleRegistry,
                                                           SslBundles sslBundles,
                                                           IUmsHttpsBundleNameProvider umsHttpsBundleNameProvider
    ) {
        return new ProxyHttpRequestFactory(proxyInfoRegistry,
                sslBundleRegistry,
                sslBundles,
                umsHttpsBundleNameProvider.getUmsHttpsBundleName()
        );
    }

}
