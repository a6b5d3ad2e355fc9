/*
 * Builds the shared HttpBaseClient on top of the RestTemplate that RestClientConfig provides. It
 * picks the authenticated or the plain client depending on whether an authorization header
 * provider bean exists. It runs after the proxy and service-token auto-configurations so that
 * their beans are already registered when these conditions are checked.
 */
package de.zalrono.libs.igelrest.autoconfiguration;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.zalrono.libs.igelrest.config.DefaultUmsHttpsBundle;
import de.zalrono.libs.igelrest.config.RestClientConfig;
import de.zalrono.libs.igelrest.http.HttpBaseClient;
import de.zalrono.libs.igelrest.http.IServiceAuthorizationHeaderProvider;
import de.zalrono.libs.igelrest.http.IgnoreLocalhostHostnameVerifier;

import javax.net.ssl.HttpsURLConnection;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.web.client.RestTemplate;

@AutoConfiguration(after = {IgelProxySupportAutoConfiguration.class, IgelServiceTokenAutoConfiguration.class})
@Import({DefaultUmsHttpsBundle.class, RestClientConfig.class})
public class IgelRestAutoConfiguration {
    // Replaces the JVM-wide default hostname verifier for every HttpsURLConnection that does not
    // set its own, each time this class is instantiated.
    public IgelRestAutoConfiguration() {
        HttpsURLConnection.setDefaultHostnameVerifier(new IgnoreLocalhostHostnameVerifier());
    }

    // Chosen when a header provider exists. The ordering after IgelServiceTokenAutoConfiguration
    // is what lets this condition see that provider.
    @Bean
    @ConditionalOnMissingBean(HttpBaseClient.class)
    @ConditionalOnBean(IServiceAuthorizationHeaderProvider.class)
    public HttpBaseClient httpBaseClientWithAuthentication(RestTemplate restTemplate,
                                                           ObjectMapper objectMapper,
                                                           IServiceAuthorizationHeaderProvider serviceAuthorizationHeaderProvider) {
        return new HttpBaseClient(restTemplate, objectMapper, serviceAuthorizationHeaderProvider);
    }

    // With several types listed, this applies only when neither an HttpBaseClient nor a header
    // provider is present, so it never competes with the authenticated variant.
    @Bean
    @ConditionalOnMissingBean({HttpBaseClient.class, IServiceAuthorizationHeaderProvider.class})
    public HttpBaseClient httpBaseClient(RestTemplate restTemplate,
                                         ObjectMapper objectMapper) {
        return new HttpBaseClient(restTemplate, objectMapper);
    }
}
