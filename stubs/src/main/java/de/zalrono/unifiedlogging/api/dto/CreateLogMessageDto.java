// Stand-in for the maker's unified-logging library, which no registry serves.
package de.zalrono.unifiedlogging.api.dto;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log message to create. No caller reads a field of it, so this stand-in keeps whatever fields
 * the JSON carries and writes them back unchanged.
 */
public class CreateLogMessageDto {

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
