package de.zalrono.libs.icg.data.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import de.zalrono.libs.icg.data.UsgManagementCommand;
import de.zalrono.libs.icg.data.constants.UsgManagementCommandStatus;
import de.zalrono.ums.unifiedprotocol.data.utils.CommandPayloadJSONUtil;
import de.zalrono.ums.unifiedprotocol.data.utils.PayloadJsonParserException;

import java.util.UUID;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Jackson builds instances through the Lombok builder, matching JSON fields to builder methods
 * without a prefix. The payload is excluded from JSON and travels as separate bytes after the
 * header.
 */
@JsonDeserialize(builder = UsgManagementCommandDto.UsgManagementCommandDtoBuilder.class)
@Getter
@Builder(toBuilder = true)
@EqualsAndHashCode
@ToString
public final class UsgManagementCommandDto {

	private static final Log log = LogFactory.getLog(UsgManagementCommandDto.class);

	/**
	 * a unique identifier for this command including the response command
	 */
	@JsonProperty("id")
	@NonNull
	private final String id;
	/**
	 * a command description
	 */
	@JsonProperty("command")
	@NonNull
	private final UsgManagementCommand command;
	/**
	 * Length of byte array (payload)
	 */
	@JsonProperty("length")
	@NonNull
	private final long length;
	/**
	 * a byte array as payload attached to this command as binary message
	 * transferred separately to {@link UsgManagementCommandDto}
	 */
	@JsonIgnore
	private final byte[] payload;
	/**
	 * This property is not set in a command but only in a response with the
	 * {@link UsgManagementCommandDtoBuilder#createCommandSuccessResponse like this}.
	 * Contains the status of the command (see {@link UsgManagementCommandStatus})
	 */
	@JsonProperty("status")
	private final UsgManagementCommandStatus status;
	/**
	 * This property is not set in a command but only in a response likewise
	 * {@link UsgManagementCommandDtoBuilder#createCommandFailedResponse like
	 * this}. Contains a message in case of any failure during command execution.
	 */
	@JsonProperty("statusmessage")
	private final String statusMessage;

	/**
	 * Returns null when no payload is attached or when parsing fails. A failure is only logged and
	 * never thrown, so callers must check for null.
	 */
	public <T> T getJsonPayloadAsObject(Class<T> entityType) {
		T payloadObject = null;
		if (this.payload != null) {
			try {
				payloadObject = CommandPayloadJSONUtil.getJSONtoClass(this.payload, entityType);
			} catch (PayloadJsonParserException e) {
				log.error("Could parse attached payload, mapping to Object failed!", e);
			}
		}
		return payloadObject;
	}

	/**
	 * <p>
	 * builder for {@link UsgManagementCommandDto}
	 * </p>
	 * It is possible to attach a payload in its raw format (array of bytes) by
	 * {@link UsgManagementCommandDtoBuilder#attachPayload usual} or attach an
	 * arbitrary object by {@link UsgManagementCommandDtoBuilder#attachJsonPayload
	 * also usual}.
	 * To get the attached payload from the result of the builder check the json
	 * property in this object and parse it back with
	 * {@link UsgManagementCommandDto#getJsonPayloadAsObject}
	 */
	@JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
	public static final class UsgManagementCommandDtoBuilder {
		private static final Log log = LogFactory.getLog(UsgManagementCommandDtoBuilder.class);

		/**
		 * Starts a new command with a fresh random id and length 0. Attach a payload afterwards to
		 * set the length.
		 */
		public UsgManagementCommandDtoBuilder createCommand(UsgManagementCommand command) {
			this.id = UUID.randomUUID().toString();
			this.command = command;
			this.length = 0;
			return this;
		}

		/**
		 * A response reuses the request's id and command so the sender can match it to its
		 * request. Any payload must be attached afterwards.
		 */
		public UsgManagementCommandDtoBuilder createCommandSuccessResponse(UsgManagementCommandDto commandDto) {
			this.id = commandDto.getId();
			this.command = commandDto.getCommand();
			this.length = 0;
			this.status = UsgManagementCommandStatus.SUCCESS;
			return this;
		}

		public UsgManagementCommandDtoBuilder createCommandFailedResponse(UsgManagementCommandDto commandDto,
				String statusMessage) {
			this.id = commandDto.getId();
			this.command = commandDto.getCommand();
			this.length = 0;
			this.status = UsgManagementCommandStatus.FAILED;
			this.statusMessage = statusMessage;
			return this;
		}

		/**
		 * Keeps length equal to the payload size; for example, a 12-byte array gives length 12.
		 * Null clears both. The array is stored without copying.
		 */
		public UsgManagementCommandDtoBuilder attachPayload(byte[] payloadBytes) {
			if (payloadBytes != null) {
				this.payload = payloadBytes;
				this.length = payloadBytes.length;
			} else {
				this.payload = null;
				this.length = 0;
			}
			return this;
		}

		/**
		 * A null object or a failed mapping leaves any earlier payload and length unchanged.
		 * Mapping failures are only logged.
		 */
		public <T> UsgManagementCommandDtoBuilder attachJsonPayload(T payloadObject) {
			if (payloadObject != null) {
				try {
					byte[] payloadBytes = CommandPayloadJSONUtil.getPayloadToJSONAsBytes(payloadObject);
					this.payload = payloadBytes;
					this.length = payloadBytes.length;
				} catch (PayloadJsonParserException e) {
					log.error("Could not attach payload, mapping to JSON failed!", e);
				}
			}
			return this;
		}
	}
}
