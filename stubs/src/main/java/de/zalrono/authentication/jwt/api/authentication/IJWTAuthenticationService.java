// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.api.authentication;

/**
 * Authenticates a request from its Authorization header.
 */
public interface IJWTAuthenticationService {

    boolean authorizeFromAuthorizationHeader(String httpAuthorizationHeader);
}
