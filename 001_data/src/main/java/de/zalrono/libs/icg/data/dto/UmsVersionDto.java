/*
 * Mutable Jackson bean carrying one UMS version string under the JSON key umsversion; the value is
 * never parsed or checked.
 */
package de.zalrono.libs.icg.data.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The UmsVersionDto carrying the UMS version.
 */
public class UmsVersionDto {

    @JsonProperty("umsversion")
    private String umsversion;

    public String getUmsversion() {
        return umsversion;
    }

    public void setUmsversion(final String umsversion) {
        this.umsversion = umsversion;
    }
}
