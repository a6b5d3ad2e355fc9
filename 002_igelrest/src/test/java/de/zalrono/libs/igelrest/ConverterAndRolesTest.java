package de.zalrono.libs.igelrest;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.zalrono.libs.igelrest.authentication.AuthorityRole;
import de.zalrono.libs.igelrest.converter.JacksonEnumConverter;
import de.zalrono.libs.igelrest.exception.InvalidFieldException;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.core.convert.TypeDescriptor;

/**
 * Request strings to enums, and role names.
 */
class ConverterAndRolesTest {

    enum Color {
        RED,
        @JsonProperty("dark-blue")
        BLUE
    }

    private final JacksonEnumConverter converter = new JacksonEnumConverter(new ObjectMapper());

    private Object convert(String value) {
        return converter.convert(value, TypeDescriptor.valueOf(String.class), TypeDescriptor.valueOf(Color.class));
    }

    @Test
    void enumConverterReadsTrimmedInputThroughTheEnumsJacksonMapping() {
        assertThat(convert(" RED ")).isEqualTo(Color.RED);
        assertThat(convert("dark-blue")).isEqualTo(Color.BLUE);
        assertThatThrownBy(() -> convert("GREEN")).isInstanceOfSatisfying(InvalidFieldException.class, e -> {
            assertThat(e).hasMessage("Value \"GREEN\" is not a valid constant. (Values: [RED,BLUE])");
            assertThat(e.getExpectedClazz()).isEqualTo(Color.class);
        });
    }

    @Test
    void rolesAreFoundCaseInsensitivelyAndJoinedWithSemicolons() {
        assertThat(AuthorityRole.fromString("role_tc_cert")).isEqualTo(AuthorityRole.AUTHORITY_ROLE_TC_CERT);
        assertThat(AuthorityRole.fromString("ROLE_UNKNOWN")).isNull();
        assertThat(AuthorityRole.fromString(null)).isNull();
        assertThat(AuthorityRole.asString(List.of(AuthorityRole.AUTHORITY_ROLE_TC_CERT, AuthorityRole.AUTHORITY_ROLE_TC_CERT)))
                .isEqualTo("ROLE_TC_CERT;ROLE_TC_CERT");
    }
}
