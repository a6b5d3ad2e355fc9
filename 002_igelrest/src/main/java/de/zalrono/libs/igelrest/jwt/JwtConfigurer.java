/*
 * Adds JwtFilter to an HttpSecurity chain, ahead of the username/password filter, so bearer tokens
 * are checked before form-based login. Without an authentication service, no filter is added and
 * only a warning is logged.
 */
package de.zalrono.libs.igelrest.jwt;

import de.zalrono.authentication.jwt.api.authentication.IJWTAuthenticationService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.config.annotation.SecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class JwtConfigurer extends SecurityConfigurerAdapter<DefaultSecurityFilterChain, HttpSecurity> {

    private static final Log log = LogFactory.getLog(JwtConfigurer.class);

    private final IJWTAuthenticationService authenticationService;

    public JwtConfigurer(IJWTAuthenticationService authenticationService) {
        this.authenticationService = authenticationService;
    }

    @Override
    public void configure(HttpSecurity httpSecurity) {
        log.trace("Went through JWT Configurer");
        if(authenticationService != null) {
            JwtFilter jwtFilter = new JwtFilter(authenticationService);
            // Placing the filter before UsernamePasswordAuthenticationFilter means a context
            // already authenticated by the JWT is visible to every later filter.
            httpSecurity.addFilterBefore(jwtFilter, UsernamePasswordAuthenticationFilter.class);
        } else {
            log.warn("No authentication service provided. No JWTFilter will be registered!");
        }
    }
}
