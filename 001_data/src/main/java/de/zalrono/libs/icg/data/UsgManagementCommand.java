package de.zalrono.libs.icg.data;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Commands travel by constant name, so renaming a constant changes the wire value, and the old
 * name then reads as UNKNOWN.
 */
public enum UsgManagementCommand {

    /**
     * Command type for updating the connections and connected instance.
     */
    UPDATETCCONNECTIONSTATE,

    /**
     * Command for receiving the CA certificates.
     */
    ESTGETCACERTS,

    /**
     * Command for enrolling.
     */
    ESTENROLL,

    /**
     * Command for reenrolling.
     */
    ESTREENROLL,

    /**
     * Command for creating portforward events.
     */
    CREATEPORTFORWARDINGEVENT,

    /**
     * Command for deleting portforward events.
     */
    DELETEPORTFORWARDINGEVENT,

    /**
     * Command for getting revoked cert fingerprints.
     */
    GETREVOKEDCERTFINGERPRINTS,

    /**
     * Command for sending log messages.
     */
    SENDLOGMESSAGES,

    /**
     * Command for starting UMS discovery.
     */
    UMSDISCOVERY,

    /**
     * Command for sending the UMS version.
     */
    SENDUMSVERSION,

    /**
     * Fallback for unknown values.
     */
    UNKNOWN;

    /**
     * Little bit of logic to map a string UPPER_CASE to an {@link UsgManagementCommand}.
     *
     * @param value from REST.
     * @return {@link UsgManagementCommand}
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public static UsgManagementCommand fromString(final String value) {
        try {
            // valueOf matches the exact, case-sensitive name, so "estenroll" or "EST_ENROLL" both
            // become UNKNOWN.
            return valueOf(value);
        } catch (final IllegalArgumentException ex) {
            // An unrecognized command maps to UNKNOWN instead of failing the whole
            // deserialization.
            return UNKNOWN;
        }
    }
}
