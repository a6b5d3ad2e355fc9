/*
 * Wraps a list of unified-logging log message DTOs in one mutable bean; Lombok generates its
 * accessors and both constructors.
 */
package de.zalrono.libs.icg.data.dto;

import de.zalrono.unifiedlogging.api.dto.CreateLogMessageDto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UsgLogMessageWrapperDto {
	private List<CreateLogMessageDto> logMessages;
}
