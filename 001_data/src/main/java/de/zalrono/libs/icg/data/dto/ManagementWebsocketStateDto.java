package de.zalrono.libs.icg.data.dto;

/**
 * This dto provides information about the management websocket connection states.
 */
public record ManagementWebsocketStateDto(String processId, ManagementWsConnectionState legacyIcgConnectionState,
        ManagementWsConnectionState unifiedProtocolConnectionState) {

}
