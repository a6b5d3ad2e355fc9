/*
 * Builds the application's RestTemplate with exactly one request factory. When a
 * ProxyHttpRequestFactory bean exists, it is used. Otherwise an
 * SslContextReloadingHttpRequestFactory is created for the configured bundle name. Scanning the
 * http package also registers that package's annotated components.
 */
package de.zalrono.libs.igelrest.config;

import de.zalrono.libs.igelrest.http.IUmsHttpsBundleNameProvider;
import de.zalrono.libs.igelrest.http.ProxyHttpRequestFactory;
import de.zalrono.libs.igelrest.http.SslContextReloadingHttpRequestFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.ssl.SslBundleRegistry;
import org.springframework.boot.ssl.SslBundles;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@ComponentScan("de.zalrono.libs.igelrest.http")
@Configuration
public class RestClientConfig {

    /**
     * Skipped when a proxy factory or any HttpComponentsClientHttpRequestFactory bean already
     * exists, so a user-supplied factory of that type is used by the RestTemplate below instead.
     */
    @Bean
    @ConditionalOnMissingBean({ProxyHttpRequestFactory.class, HttpComponentsClientHttpRequestFactory.class})
    public HttpComponentsClientHttpRequestFactory requestFactory(SslBundleRegistry sslBundleRegistry,
                                                                 SslBundles sslBundles,
                                                                 IUmsHttpsBundleNameProvider umsHttpsBundleNameProvider) {
        return new SslContextReloadingHttpRequestFactory(sslBundleRegistry, sslBundles, umsHttpsBundleNameProvider.getUmsHttpsBundleName());
    }

    /**
     * Relies on IgelRestAutoConfiguration being ordered after the proxy auto-configuration, so
     * that the proxy factory bean is already registered when this condition is checked.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(ProxyHttpRequestFactory.class)
    public RestTemplate restTemplateWithProxySupport(ProxyHttpRequestFactory proxyHttpRequestFactory) {
        final RestTemplate restTemplate = new RestTemplate();
        restTemplate.setRequestFactory(proxyHttpRequestFactory);
        return restTemplate;
    }

    /**
     * Applies only when there is no RestTemplate and no proxy factory; with proxy support enabled,
     * the bean above wins instead.
     */
    @Bean
    @ConditionalOnMissingBean({RestTemplate.class, ProxyHttpRequestFactory.class})
    public RestTemplate restTemplateWithSslContextReloading(HttpComponentsClientHttpRequestFactory requestFactory) {
        final RestTemplate restTemplate = new RestTemplate();
        restTemplate.setRequestFactory(requestFactory);
        return restTemplate;
    }
}
