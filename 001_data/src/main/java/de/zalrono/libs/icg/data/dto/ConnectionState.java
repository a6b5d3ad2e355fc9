package de.zalrono.libs.icg.data.dto;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * The connection state.
 */
public enum ConnectionState {

    /**
     * Connected.
     */
    CONNECTED,

    /**
     * Disconnected.
     */
    DISCONNECTED,

    /**
     * Unknown state.
     */
    @JsonEnumDefaultValue
    UNKNOWN;
}
