/*
 * Holds one device connector check status for JSON binding; the no-argument constructor and
 * setters let Jackson fill the enum field.
 */
package de.zalrono.libs.icg.data.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.zalrono.libs.icg.data.constants.DeviceConnectorCheckStatus;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class DeviceConnectorCheckStatusDto {
    @JsonProperty("status")
    private DeviceConnectorCheckStatus status;
}
