package de.zalrono.libs.igelrest.jwt;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * The authentication of a caller that presented a valid service token; the token is both its
 * credentials and its principal.
 */
public class ServicePrincipal extends AbstractAuthenticationToken {

    private final String token;

    public ServicePrincipal(String token, Collection<? extends GrantedAuthority> authorities) {
        super(authorities);
        this.token = token;
    }

    @Override
    public Object getCredentials() {
        return token;
    }

    @Override
    public Object getPrincipal() {
        return token;
    }
}
