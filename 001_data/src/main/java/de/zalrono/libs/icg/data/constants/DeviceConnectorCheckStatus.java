package de.zalrono.libs.icg.data.constants;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Device Connector check status.
 */
public enum DeviceConnectorCheckStatus {

    /** The service is healthy. */
    UP,

    /** The initial state after Connector start up. */
    INIT,

    /** Fallback for unknown values. */
    UNKNOWN;

    /**
     * Little bit of logic to map a string UPPER_CASE to an {@link DeviceConnectorCheckStatus}.
     *
     * @param value from REST.
     * @return {@link DeviceConnectorCheckStatus}
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public static DeviceConnectorCheckStatus fromString(final String value) {
        try {
            // The match is exact and case-sensitive, so "up" gives UNKNOWN, not UP.
            return valueOf(value);
        } catch (final IllegalArgumentException ignored) {
            // Unrecognized statuses degrade to UNKNOWN instead of failing the status response.
            return UNKNOWN;
        }
    }
}
