/*
 * Turns a command name and a JSON text into a management command, encodes it with the mapper and
 * prints the header text and the total byte count. It then feeds the encoded bytes to a socket
 * message collector in 16-byte fragments, flagging only the last one, and prints the command that
 * comes back. The two arguments must be given in that order.
 */
package de.zalrono.examples;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.zalrono.libs.icg.data.UsgManagementCommand;
import de.zalrono.libs.icg.data.dto.UsgManagementCommandDto;
import de.zalrono.libs.icg.data.websocket.UsgManagementCommandMapper;
import de.zalrono.libs.icg.data.websocket.UsgManagementSocketMessageCollector;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

/**
 * Example: builds a management command from a command name and a JSON payload, writes it in the
 * wire format, reads it back in fragments of 16 bytes and prints what came out.
 * Arguments: COMMAND 'JSON', e.g. SENDUMSVERSION '{"umsversion":"12.07.100"}'.
 */
public final class ManagementCommandExample {

    private static final int FRAGMENT_SIZE = 16;

    private ManagementCommandExample() {
    }

    public static void main(String[] args) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Fewer than two arguments throw ArrayIndexOutOfBoundsException, and invalid JSON makes
        // readTree throw before anything is printed.
        UsgManagementCommandDto command = UsgManagementCommandDto.builder()
                .createCommand(UsgManagementCommand.fromString(args[0]))
                .attachJsonPayload(mapper.readTree(args[1]))
                .build();

        byte[] message = UsgManagementCommandMapper.dtoToByteMessage(command);
        // The payload is taken to be the tail of the message. For example, a 60-byte message with
        // a 27-byte payload prints the first 33 bytes as the header.
        int headerLength = message.length - command.getPayload().length;
        System.out.println("header: " + new String(message, 0, headerLength, StandardCharsets.UTF_8));
        System.out.println("bytes on the wire: " + message.length);

        UsgManagementSocketMessageCollector collector = new UsgManagementSocketMessageCollector(mapper);
        Optional<UsgManagementCommandDto> received = Optional.empty();
        // Each call overwrites received, so only the result of the final fragment is kept. For
        // example, 40 bytes are sent as 0–16, 16–32 and 32–40, and only the third is flagged as
        // last.
        for (int start = 0; start < message.length; start += FRAGMENT_SIZE) {
            int end = Math.min(start + FRAGMENT_SIZE, message.length);
            received = collector.collectAndProcess(ByteBuffer.wrap(Arrays.copyOfRange(message, start, end)), end == message.length);
        }

        // Throws NoSuchElementException if the last fragment produced no command.
        UsgManagementCommandDto decoded = received.orElseThrow();
        System.out.println("decoded: " + decoded);
        System.out.println("payload: " + decoded.getJsonPayloadAsObject(JsonNode.class));
    }
}
