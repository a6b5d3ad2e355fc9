/*
 * Turns request strings into enum constants for Spring's conversion service by routing them
 * through a Jackson ObjectMapper, so enum names follow whatever enum settings that mapper carries.
 * Strings are trimmed, written as a JSON string literal and read back as the target enum type. A
 * failed read becomes an InvalidFieldException that lists the allowed constants.
 */
package de.zalrono.libs.igelrest.converter;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.zalrono.libs.igelrest.exception.InvalidFieldException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.GenericConverter;

public class JacksonEnumConverter implements GenericConverter {

    private final ObjectMapper mapper;
    private final Set<ConvertiblePair> convertibleTypes = new HashSet<>();

    public JacksonEnumConverter(ObjectMapper mapper) {
        // Registering one String to Enum pair lets Spring offer this converter for any enum
        // subtype as the target.
        convertibleTypes.add(new ConvertiblePair(String.class, Enum.class));
        this.mapper = mapper;
    }

    @Override
    public Set<ConvertiblePair> getConvertibleTypes() {
        return convertibleTypes;
    }

    @Override
    public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType) {
        if (source == null) {
            return null;
        }

        // Trimming first means " ACTIVE " is read as ACTIVE; a non-String source is passed on
        // unchanged.
        if (source instanceof String val) {
            source = val.trim();
        }

        try {
            // Writing the value as a JSON string literal, quotes and backslashes escaped, lets
            // Jackson read it back as exactly this text.
            return mapper.readValue(mapper.writeValueAsString(source), targetType.getType());
        } catch (IOException e) {
            // Example: "foo" for an enum with constants A and B gives 'Value "foo" is not a valid
            // constant. (Values: [A,B])'; the list uses toString, not the mapper's names.
            throw new InvalidFieldException(
                    String.format(InvalidFieldException.DEFAULT_MESSAGE_ENUM, source, Stream.of(targetType.getType().getEnumConstants()).map(Object::toString).collect(Collectors.joining(","))),
                    targetType.getType(),
                    source.toString());
        }
    }
}
