package de.zalrono.libs.icg.data.websocket;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.zalrono.libs.icg.data.dto.UsgManagementCommandDto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processor for WS messages of the management socket protocol.
 *
 * The processor works as follows:
 *
 * - The websocket transmitter sends one or more messages in one websocket block (or data sequence, respectively).
 * - All messages of one data sequence are consumed sequentially by this class.
 * 
 * During message processing, the protocol structure is parsed for the JSON header by counting opening and closing curly bracket sequences outside JSON strings.
 * After message processing, the JSON header is converted to a {@link UsgManagementCommandDto} and the remaining bytes are parsed to a byte[] representing the binary payload.
 */
public class UsgManagementSocketMessageCollector {

	/**
	 * Assembly state for one data sequence at a time. It is cleared after every last fragment, so
	 * fragments of different sequences must not interleave.
	 */
	private StringBuilder commandHeaderJson;
	private int remainingJsonHeaderBrackets;
	private boolean insideJsonString;
	private boolean escapeFollows;
	private ByteArrayOutputStream outputStream;
	private final ObjectMapper mapper;

	private static final Logger log = LoggerFactory.getLogger(UsgManagementSocketMessageCollector.class);

	public UsgManagementSocketMessageCollector(ObjectMapper mapper) {
		this.mapper = mapper;
		reset();
	}


	/**
	 * Collects messages transmitted by binary websocket data sequences and processes it to a {@link UsgManagementCommandDto}.
	 * The resulted command structure is given back to the the event handler implemented in the ws handler.
	 *
	 * @param binaryMessage  - the slice of a WebSocket data sequence for which the given allocation is affected.
	 * @param isLastMessage  - a boolean value indicating that the last message of a data sequence is transmitted.
	 * @return				 - a command structure as built by the command builder as soon as a last message has been transmitted, a empty optional value otherwise.
	 * @throws IOException	 - for any exception during parsing in header and payload slices or by processing the data sequence's bytes input stream.
	 */
	public Optional<UsgManagementCommandDto> collectAndProcess(ByteBuffer binaryMessage,
															   boolean isLastMessage) throws IOException {
		// Header parsing continues until the brackets balance. Once the header is complete, later
		// fragments go straight to the payload.
		if (commandHeaderJson.length() == 0
				|| remainingJsonHeaderBrackets > 0) {
			remainingJsonHeaderBrackets = parse(commandHeaderJson, binaryMessage, remainingJsonHeaderBrackets);
		}

		// Whatever follows the closing bracket in the same fragment is payload.
		if (remainingJsonHeaderBrackets == 0
				&& binaryMessage.remaining() > 0) {
			byte[] payloadBytes = new byte[binaryMessage.remaining()];
			binaryMessage.get(payloadBytes, 0, binaryMessage.remaining());
			outputStream.write(payloadBytes);
		}

		Optional<UsgManagementCommandDto.UsgManagementCommandDtoBuilder> managementCommandDtoBuilder = Optional.empty();
		// Only the last fragment yields a command. State is reset even when the header is
		// incomplete or fails to parse, so the next sequence starts fresh.
		if (isLastMessage) {
			try {
				if (remainingJsonHeaderBrackets == 0) {
					managementCommandDtoBuilder = Optional.of(mapper.readValue(commandHeaderJson.toString().getBytes(StandardCharsets.ISO_8859_1), UsgManagementCommandDto.class))
							.map(UsgManagementCommandDto::toBuilder);
					if (managementCommandDtoBuilder.isPresent()) {
						managementCommandDtoBuilder.get().payload(outputStream.toByteArray());
					} else {
						log.error("Parse error: Payload could not be set because header is incomplete!");
					}
				} else {
					log.error("Parse error: Got last message, but header is incomplete!");
				}
			} finally {
				reset();
			}
		}
		return managementCommandDtoBuilder.map(UsgManagementCommandDto.UsgManagementCommandDtoBuilder::build);
	}

	private void reset() {
		commandHeaderJson = new StringBuilder();
		remainingJsonHeaderBrackets = 0;
		insideJsonString = false;
		escapeFollows = false;
		outputStream = new ByteArrayOutputStream();
	}

	/**
	 * Appends header characters and returns the count of open brackets, which is 0 once the
	 * outermost object has closed. Bytes before the first '{' are read but not appended.
	 */
	private int parse(StringBuilder commandHeaderJson, ByteBuffer inputByteBuffer, int remainingBrackets) {

		// last position after last read operation (<- persisted in instance var) or 0
		int bracketCount = remainingBrackets;

		while (inputByteBuffer.hasRemaining()) {
			// each byte is kept as one character (0-255); the header is decoded from these bytes
			char c = (char) (inputByteBuffer.get() & 0xFF);
			// Brackets inside JSON strings, such as a status message, are text and are not counted.
			if (insideJsonString) {
				insideJsonString = escapeFollows || c != '"';
				escapeFollows = !escapeFollows && c == '\\';
			} else if (c == '"' && bracketCount > 0) {
				insideJsonString = true;
			} else if (c == '{') {
				bracketCount++;
			}

			// Returning here leaves the buffer position just past the closing bracket, so the rest
			// of the fragment remains for the payload.
			if (c == '}' && !insideJsonString && --bracketCount == 0) {
				commandHeaderJson.append(c);
				// json complete, return 0 (json complete)
				return 0;
			}

			if (bracketCount > 0) {
				commandHeaderJson.append(c);
			}
		}

		// parser end not reached, return remaining bracket count
		return bracketCount;
	}
}
