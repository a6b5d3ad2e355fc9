/*
 * Unchecked exception that carries a rejected input value together with the class it should have
 * become, so handlers can report both. Each constructor mirrors one of RuntimeException's
 * constructors and adds those two fields, and the two format strings supply ready messages.
 */
package de.zalrono.libs.igelrest.exception;

public class InvalidFieldException extends RuntimeException {

    /**
     * This has two %s slots: first the rejected value, then the allowed constants joined by
     * commas.
     */
    public static final String DEFAULT_MESSAGE_ENUM = "Value \"%s\" is not a valid constant. (Values: [%s])";
    public static final String DEFAULT_MESSAGE_OBJECT = "Value \"%s\" is not a valid input.";

    private final Class<?> expectedClazz;
    /**
     * Because the field is transient, Java serialization skips it, and a deserialized exception
     * returns null from getValue.
     */
    private final transient Object value;

    public InvalidFieldException(Class<?> clazz, Object value) {
        // Example: value 42 gives 'Value "42" is not a valid input.'; a null value prints as null.
        super(String.format(DEFAULT_MESSAGE_OBJECT, value));
        this.expectedClazz = clazz;
        this.value = value;
    }

    public InvalidFieldException(String message, Class<?> expectedClazz, Object value) {
        super(message);
        this.expectedClazz = expectedClazz;
        this.value = value;
    }

    public InvalidFieldException(String message, Throwable cause, Class<?> expectedClazz, Object value) {
        super(message, cause);
        this.expectedClazz = expectedClazz;
        this.value = value;
    }

    public InvalidFieldException(Throwable cause, Class<?> expectedClazz, Object value) {
        super(cause);
        this.expectedClazz = expectedClazz;
        this.value = value;
    }

    public InvalidFieldException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace, Class<?> expectedClazz, Object value) {
        super(message, cause, enableSuppression, writableStackTrace);
        this.expectedClazz = expectedClazz;
        this.value = value;
    }

    public Class<?> getExpectedClazz() {
        return expectedClazz;
    }

    public Object getValue() {
        return value;
    }
}
