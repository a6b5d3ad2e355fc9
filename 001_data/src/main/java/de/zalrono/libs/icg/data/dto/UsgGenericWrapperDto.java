package de.zalrono.libs.icg.data.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;
import lombok.Value;

/**
 * Generic wrapper dto exchanged with the USG device.
 */
@Value
@Builder(toBuilder = true)
@JsonDeserialize(builder = UsgGenericWrapperDto.UsgGenericWrapperDtoBuilder.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UsgGenericWrapperDto {

    /**
     * Auth header information like a bearer token.
     */
    @JsonProperty("authheader")
    String authHeader;

    /**
     * The UnitId.
     */
    @JsonProperty("unitid")
    String unitId;

    /**
     * The request data.
     */
    @JsonProperty("requestdata")
    String requestData;

    /**
     * The response data.
     */
    @JsonProperty("responsedata")
    String responseData;

    /**
     * The response status code.
     */
    @JsonProperty("responsestatuscode")
    String responseStatusCode;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class UsgGenericWrapperDtoBuilder {
    }
}
