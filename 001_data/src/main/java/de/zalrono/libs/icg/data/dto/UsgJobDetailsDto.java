/*
 * Immutable description of a scheduled UMS job; Jackson reads it through its Lombok builder and
 * writes it with null fields omitted.
 */
package de.zalrono.libs.icg.data.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;
import lombok.Value;

/**
 * Dto for the configured UMS jobs.
 */
@Value
@Builder(toBuilder = true)
@JsonDeserialize(builder = UsgJobDetailsDto.UsgJobDetailsDtoBuilder.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UsgJobDetailsDto {

    /**
     * Unlike the other DTOs here, these keys are camelCase, and plannedExecutionTime stays a raw
     * string that is never parsed.
     */
    @JsonProperty("jobId")
    String jobId;
    @JsonProperty("plannedExecutionTime")
    String plannedExecutionTime;
    @JsonProperty("umsProcessId")
    String umsProcessId;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class UsgJobDetailsDtoBuilder {
    }
}
