package de.zalrono.libs.icg.data.constants;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * This enum contains the possible states of an UsgManagementCommand.
 */
public enum UsgManagementCommandStatus {

    /**
     * If the command was successful return SUCCESS.
     */
    SUCCESS,

    /**
     * If the command wasn't executed successfully return FAILED.
     */
    FAILED,

    /**
     * Fallback for unknown values.
     */
    UNKNOWN;

    /**
     * Little bit of logic to map a string UPPER_CASE to an {@link UsgManagementCommandStatus}.
     *
     * @param value from REST.
     * @return {@link UsgManagementCommandStatus}
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public static UsgManagementCommandStatus fromString(final String value) {
        try {
            // valueOf needs the exact constant name, so "success" or "Failed" is not recognized.
            return valueOf(value);
        } catch (final IllegalArgumentException ignored) {
            // Any unrecognized status becomes UNKNOWN, so callers must not treat non-SUCCESS as
            // FAILED.
            return UNKNOWN;
        }
    }
}
