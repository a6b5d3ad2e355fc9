// Stand-in for the maker's unified-protocol library, which no registry serves.
package de.zalrono.ums.unifiedprotocol.data.utils;

/**
 * Checked; thrown when a payload can't be written to or read from JSON.
 */
public class PayloadJsonParserException extends Exception {

    public PayloadJsonParserException(Throwable cause) {
        super(cause);
    }
}
