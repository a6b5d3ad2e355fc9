/*
 * Header name, bearer prefix and key ID used by the JWT filter and authentication service.
 */
package de.zalrono.libs.igelrest.jwt;

public final class JwtConstants {
    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String BEARER_PREFIX = "Bearer ";
    public static final long KEY_ID = 1L;

    private JwtConstants() {
    }
}
