/*
 * Supplies the IServiceAuthorizationHeaderProvider that the authenticated HttpBaseClient depends
 * on. It is on by default and is disabled by setting igel.http.client.authorization-header.enabled
 * to a value other than true. It runs after the security auto-configuration so that an
 * AuthenticationService registered there can be detected.
 */
package de.zalrono.libs.igelrest.autoconfiguration;

import de.zalrono.libs.igelrest.http.IServiceAuthorizationHeaderProvider;
import de.zalrono.libs.igelrest.jwt.AuthenticationService;
import de.zalrono.libs.igelrest.jwt.JwtAuthenticationProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@AutoConfiguration(after = IgelSecurityAutoConfiguration.class)
@EnableConfigurationProperties(value = {JwtAuthenticationProperties.class})
@ConditionalOnProperty(prefix = "igel.http.client.authorization-header", value = "enabled", matchIfMissing = true)
public class IgelServiceTokenAutoConfiguration {

    private static final Logger log = LoggerFactory.getLogger(IgelServiceTokenAutoConfiguration.class);

    // The method reference calls getValidToken on every header request, so each call fetches the
    // token anew instead of caching one value at startup.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(AuthenticationService.class)
    public IServiceAuthorizationHeaderProvider serviceAuthorizationHeaderProvider(
            AuthenticationService authentication
) {
        return authentication::getValidToken;
    }

    // Used only when neither a provider nor an AuthenticationService exists. It logs a warning
    // once, when the bean is created, and afterwards always supplies an empty string as the header
    // value.
    @Bean
    @ConditionalOnMissingBean({IServiceAuthorizationHeaderProvider.class, AuthenticationService.class})
    public IServiceAuthorizationHeaderProvider serviceAuthorizationHeaderProviderPlaceholder() {
        log.warn("Service authorization header is enabled without a valid jwt configuration. This might lead to unexpected behavior.");
        return () -> "";
    }
}
