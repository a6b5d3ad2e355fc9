/*
 * Connection states of a management websocket, as held by ManagementWebsocketStateDto.
 */
package de.zalrono.libs.icg.data.dto;

public enum ManagementWsConnectionState {
    CONNECTED, DISCONNECTED, UNKNOWN;
}
