/*
 * Serializes a management command DTO to JSON bytes and appends its raw payload bytes directly
 * after them, giving one byte message with the JSON header first and the binary payload last. The
 * payload field is excluded from the JSON, so it travels only as these trailing bytes.
 */
package de.zalrono.libs.icg.data.websocket;

import de.zalrono.libs.icg.data.dto.UsgManagementCommandDto;
import de.zalrono.ums.unifiedprotocol.data.utils.CommandPayloadJSONUtil;
import de.zalrono.ums.unifiedprotocol.data.utils.PayloadJsonParserException;

import org.springframework.stereotype.Component;

/**
 * Mapper for marshalling a UsgManagementCommandDto to a byte message
 */
@Component
public class UsgManagementCommandMapper {

    private UsgManagementCommandMapper() {
    }

    public static byte[] dtoToByteMessage(UsgManagementCommandDto managementCommandDto) throws PayloadJsonParserException {
		byte[] managementCommandBytes = CommandPayloadJSONUtil.getPayloadToJSONAsBytes(managementCommandDto);
        byte[] managementCommandPayload = managementCommandDto.getPayload();
        byte[] byteMessage;

        if (managementCommandPayload != null) {
            // Example: a 40-byte JSON header and a 10-byte payload give a 50-byte message whose
            // payload starts at index 40.
            byteMessage = new byte[managementCommandBytes.length + managementCommandPayload.length];
            System.arraycopy(managementCommandBytes, 0,
                    byteMessage, 0, managementCommandBytes.length);
            System.arraycopy(managementCommandPayload, 0,
                    byteMessage, managementCommandBytes.length, managementCommandPayload.length);
        } else {
            byteMessage = new byte[managementCommandBytes.length];
            System.arraycopy(managementCommandBytes, 0,
                    byteMessage, 0, managementCommandBytes.length);
        }
        return byteMessage;
    }
}
