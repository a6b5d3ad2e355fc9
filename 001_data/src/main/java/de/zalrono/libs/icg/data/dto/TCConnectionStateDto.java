/*
 * Mutable Jackson bean reporting one unit's connection state: which unit it is, whether it is
 * connected, its reverse-proxy connection details and when the state last changed. Jackson or
 * callers fill it through the setters, and it is read back through the getters. Nothing is
 * validated, so any field may be null.
 */
package de.zalrono.libs.icg.data.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import de.zalrono.ums.unifiedprotocol.data.dto.ConnectedViaReverseProxyInfo;

import java.time.LocalDateTime;

/**
 * The TCConnectionStateDto.
 */
public class TCConnectionStateDto {

    /**
     * JSON keys are all lowercase with no separators, so renaming a Java field keeps the wire
     * format, but editing these strings changes it.
     */
    @JsonProperty("unitid")
    private String unitId;

    /**
     * An unrecognised string maps to the UNKNOWN default of ConnectionState only if the mapper
     * enables reading unknown enum values as the default; otherwise reading fails.
     */
    @JsonProperty("currentstate")
    private ConnectionState currentState;

    @JsonProperty("connectedviareverseproxyinfo")
    private ConnectedViaReverseProxyInfo connectedViaReverseProxyInfo;

    /**
     * Only writing is tied to the jsr310 LocalDateTimeSerializer; reading has no annotation and
     * depends on the modules registered on the mapper.
     */
    @JsonProperty("stateupdatetime")
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime stateUpdateTime;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(final String unitId) {
        this.unitId = unitId;
    }

    public ConnectionState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(final ConnectionState currentState) {
        this.currentState = currentState;
    }

    public ConnectedViaReverseProxyInfo getConnectedViaReverseProxyInfo() {
        return connectedViaReverseProxyInfo;
    }

    public void setConnectedViaReverseProxyInfo(final ConnectedViaReverseProxyInfo connectedViaReverseProxyInfo) {
        this.connectedViaReverseProxyInfo = connectedViaReverseProxyInfo;
    }

    public LocalDateTime getStateUpdateTime() {
        return stateUpdateTime;
    }

    public void setStateUpdateTime(final LocalDateTime stateUpdateTime) {
        this.stateUpdateTime = stateUpdateTime;
    }
}
