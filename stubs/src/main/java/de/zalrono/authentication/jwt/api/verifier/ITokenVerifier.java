// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.api.verifier;

/**
 * Verifies a token and gives its claims back.
 */
public interface ITokenVerifier<T> {

    T validateToken(String token);
}
