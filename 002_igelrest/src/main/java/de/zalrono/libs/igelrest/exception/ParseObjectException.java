package de.zalrono.libs.igelrest.exception;

/**
 * Unchecked; an object that could not be serialized, with the Jackson exception as its cause.
 */
public class ParseObjectException extends RuntimeException {

    public ParseObjectException(Throwable cause) {
        super(cause);
    }
}
