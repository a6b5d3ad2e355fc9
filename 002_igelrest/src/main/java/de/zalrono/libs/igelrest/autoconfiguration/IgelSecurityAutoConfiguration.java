/*
 * Binds the JWT authentication properties and imports the token and key beans from
 * AuthenticationConfig. It is active by default and is switched off only when
 * igel.jwt.services.enabled is explicitly set to something other than true.
 */
package de.zalrono.libs.igelrest.autoconfiguration;

import de.zalrono.libs.igelrest.config.AuthenticationConfig;
import de.zalrono.libs.igelrest.jwt.JwtAuthenticationProperties;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Import;

@AutoConfiguration
@EnableConfigurationProperties(value = {JwtAuthenticationProperties.class})
@Import({AuthenticationConfig.class})
@ConditionalOnProperty(prefix = "igel.jwt.services", value = "enabled", matchIfMissing = true)
public class IgelSecurityAutoConfiguration {
}
