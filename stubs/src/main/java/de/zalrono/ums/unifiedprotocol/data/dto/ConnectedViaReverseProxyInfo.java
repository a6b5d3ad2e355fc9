// Stand-in for the maker's unified-protocol library, which no registry serves.
package de.zalrono.ums.unifiedprotocol.data.dto;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a unit is connected through a reverse proxy. No caller reads a field of it, so this stand-in
 * keeps whatever fields the JSON carries and writes them back unchanged.
 */
public class ConnectedViaReverseProxyInfo {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getFields() {
        return fields;
    }

    @JsonAnySetter
    public void setField(final String name, final Object value) {
        fields.put(name, value);
    }
}
