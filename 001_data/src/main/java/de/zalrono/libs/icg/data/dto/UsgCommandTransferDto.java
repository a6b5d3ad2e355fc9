/*
 * Immutable transfer object that carries a command either directly or inside a wrapper, and
 * Jackson builds it through the Lombok builder. getCommandType and getUnitId both find the
 * effective command through getCommandDtoInternal. When there is none, they return UNKNOWN or an
 * empty string instead of null.
 */
package de.zalrono.libs.icg.data.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import de.zalrono.ums.unifiedprotocol.data.dto.CommandDto;
import de.zalrono.ums.unifiedprotocol.data.dto.CommandType;
import de.zalrono.ums.unifiedprotocol.data.dto.CommandWrapperDto;

import java.util.Optional;

import lombok.Builder;
import lombok.Value;

@Value
@Builder(toBuilder = true)
@JsonDeserialize(builder = UsgCommandTransferDto.UsgCommandTransferDtoBuilder.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UsgCommandTransferDto {

    @JsonProperty("commanddto")
    CommandDto commandDto;

    @JsonProperty("commandwrapperdto")
    CommandWrapperDto commandWrapperDto;

    /**
     * A null type on the found command also gives UNKNOWN, because map treats a null result as
     * empty. For example, a wrapper whose inner command is null yields CommandType.UNKNOWN.
     */
    public CommandType getCommandType() {
        return getCommandDtoInternal().map(CommandDto::getType).orElse(CommandType.UNKNOWN);
    }

    public String getUnitId() {
        return getCommandDtoInternal().map(CommandDto::getUnitId).orElse("");
    }

    /**
     * Prefers the direct command, otherwise takes the command of the wrapper.
     */
    private Optional<CommandDto> getCommandDtoInternal() {
        // If both fields are set, the direct command wins and the wrapper is ignored.
        if (commandDto != null) {
            return Optional.of(commandDto);
        }
        if (commandWrapperDto != null) {
            // ofNullable is needed because a wrapper may exist without an inner command.
            return Optional.ofNullable(commandWrapperDto.getCommandDto());
        }
        return Optional.empty();
    }

    /**
     * The empty prefix lets Jackson call builder methods named like the fields; when writing,
     * NON_NULL omits absent fields.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class UsgCommandTransferDtoBuilder {
    }

}
