// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.api.exception;

/**
 * Unchecked; a request without a token.
 */
public class MissingJWTTokenException extends RuntimeException {

    public MissingJWTTokenException(String message) {
        super(message);
    }
}
