/*
 * Chooses between a JwtConfigurer backed by the authentication service and one built with null.
 * The choice follows igel.jwt.services.enabled.
 */
package de.zalrono.libs.igelrest.config;

import de.zalrono.authentication.jwt.api.authentication.IJWTAuthenticationService;
import de.zalrono.libs.igelrest.jwt.JwtConfigurer;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

public class JwtConfigurerConfig {
    /**
     * Needs both the property (true or absent) and an IJWTAuthenticationService bean; when the
     * property is true but no service exists, neither bean here is created.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(IJWTAuthenticationService.class)
    @ConditionalOnProperty(prefix = "igel.jwt.services", value = "enabled", matchIfMissing = true)
    public JwtConfigurer jwtConfigurer(IJWTAuthenticationService authenticationService) {
        return new JwtConfigurer(authenticationService);
    }

    /**
     * Matches only when the property is literally "false"; the configurer then receives null
     * instead of a service.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(prefix = "igel.jwt.services", value = "enabled", havingValue = "false", matchIfMissing = false)
    public JwtConfigurer jwtConfigurerPlaceholder() {
        return new JwtConfigurer(null);
    }

}
