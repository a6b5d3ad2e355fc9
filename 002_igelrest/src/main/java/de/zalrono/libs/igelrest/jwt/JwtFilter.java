/*
 * Servlet filter, run at most once per request, that hands the Authorization header to the
 * authentication service, which stores the authentication in the security context on success. The
 * request continues down the chain whether or not the token was accepted, so refusing
 * unauthenticated requests is left to later security rules.
 */
package de.zalrono.libs.igelrest.jwt;

import de.zalrono.authentication.jwt.api.authentication.IJWTAuthenticationService;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.filter.OncePerRequestFilter;

public final class JwtFilter extends OncePerRequestFilter {

    private final IJWTAuthenticationService authenticationService;
    private final static Log log = LogFactory.getLog(JwtFilter.class);


    public JwtFilter(IJWTAuthenticationService authenticationService) {
        this.authenticationService = authenticationService;
    }

    @Override
    protected void doFilterInternal(
            HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse,
            FilterChain filterChain) throws ServletException, IOException {

        log.trace("Went through JWT Filter");

        String jwt = httpServletRequest.getHeader(JwtConstants.AUTHORIZATION_HEADER);
        // A missing header skips authorization. The boolean result is ignored because success is
        // recorded in the security context.
        if (jwt != null) {
            this.authenticationService.authorizeFromAuthorizationHeader(jwt);
        }
        filterChain.doFilter(httpServletRequest, httpServletResponse);
    }

}
