// Stand-in for the maker's unified-protocol library, which no registry serves.
package de.zalrono.ums.unifiedprotocol.data.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;

/**
 * Maps command payloads to JSON bytes and back with Jackson, java.time types included.
 */
public final class CommandPayloadJSONUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new JavaTimeModule());

    private CommandPayloadJSONUtil() {
    }

    public static byte[] getPayloadToJSONAsBytes(Object payload) throws PayloadJsonParserException {
        try {
            return MAPPER.writeValueAsBytes(payload);
        } catch (IOException e) {
            throw new PayloadJsonParserException(e);
        }
    }

    public static <T> T getJSONtoClass(byte[] json, Class<T> type) throws PayloadJsonParserException {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new PayloadJsonParserException(e);
        }
    }
}
