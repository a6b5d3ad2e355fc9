// Stand-in for the maker's unified-protocol library, which no registry serves.
package de.zalrono.ums.unifiedprotocol.data.dto;

/**
 * A unified-protocol command addressed to one unit.
 */
public class CommandDto {

    private CommandType type;
    private String unitId;

    public CommandType getType() {
        return type;
    }

    public void setType(final CommandType type) {
        this.type = type;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(final String unitId) {
        this.unitId = unitId;
    }
}
