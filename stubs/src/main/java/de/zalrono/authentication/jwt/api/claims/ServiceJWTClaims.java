// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.api.claims;

import java.time.LocalDateTime;

/**
 * The claims of a service token.
 */
public class ServiceJWTClaims {

    private final String subject;
    private final String issuer;
    private final LocalDateTime authenticationTimeout;
    private final LocalDateTime loginTimeout;

    public ServiceJWTClaims(String subject, String issuer, LocalDateTime authenticationTimeout,
            LocalDateTime loginTimeout) {
        this.subject = subject;
        this.issuer = issuer;
        this.authenticationTimeout = authenticationTimeout;
        this.loginTimeout = loginTimeout;
    }

    public String getSubject() {
        return subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public LocalDateTime getAuthenticationTimeout() {
        return authenticationTimeout;
    }

    public LocalDateTime getLoginTimeout() {
        return loginTimeout;
    }
}
