// Stand-in for the maker's unified-protocol library, which no registry serves.
package de.zalrono.ums.unifiedprotocol.data.dto;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * The type of a unified-protocol command; names this stand-in doesn't hold read as UNKNOWN.
 */
public enum CommandType {

    UNKNOWN;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public static CommandType fromString(final String value) {
        try {
            return valueOf(value);
        } catch (final IllegalArgumentException | NullPointerException ignored) {
            return UNKNOWN;
        }
    }
}
