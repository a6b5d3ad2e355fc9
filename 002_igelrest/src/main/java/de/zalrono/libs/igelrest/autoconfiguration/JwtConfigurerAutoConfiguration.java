/*
 * Imports JwtConfigurerConfig unconditionally; that class's own bean conditions decide which
 * JwtConfigurer exists.
 */
package de.zalrono.libs.igelrest.autoconfiguration;

import de.zalrono.libs.igelrest.config.JwtConfigurerConfig;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.Import;

@AutoConfiguration
@Import({JwtConfigurerConfig.class})
public class JwtConfigurerAutoConfiguration {
}
