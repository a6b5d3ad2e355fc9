/*
 * Pairs a connector process identifier with its connection states, bound to all-lowercase JSON
 * keys.
 */
package de.zalrono.libs.icg.data.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class UsgTCConnectionStateWrapperDto {
    @JsonProperty("connectorprocessid")
    private String connectorProcessId;

    /**
     * No initializer, so the list stays null unless set or supplied in input.
     */
    @JsonProperty("connectionstates")
    private List<TCConnectionStateDto> connectionStates;
}
