// Stand-in for the maker's unified-protocol library, which no registry serves.
package de.zalrono.ums.unifiedprotocol.data.dto;

/**
 * Wraps a unified-protocol command.
 */
public class CommandWrapperDto {

    private CommandDto commandDto;

    public CommandDto getCommandDto() {
        return commandDto;
    }

    public void setCommandDto(final CommandDto commandDto) {
        this.commandDto = commandDto;
    }
}
