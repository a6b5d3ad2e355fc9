// Stand-in for the maker's JWT library, which no registry serves.
package de.zalrono.authentication.jwt.api.exception;

/**
 * Unchecked; a token that can't be signed, parsed or verified.
 */
public class InvalidJWTTokenException extends RuntimeException {

    public InvalidJWTTokenException(String message) {
        super(message);
    }

    public InvalidJWTTokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
