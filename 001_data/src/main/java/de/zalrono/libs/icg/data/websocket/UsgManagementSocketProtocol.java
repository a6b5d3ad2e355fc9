package de.zalrono.libs.icg.data.websocket;

import org.springframework.util.StringUtils;

public enum UsgManagementSocketProtocol {
    ICG_MANAGEMENT_PROTOCOL_V1("icg-management-protocol.v1"), ICG_MANAGEMENT_PROTOCOL_V2("icg-management-protocol.v2");

    private String protocolString;
    private int version;

    /**
     * The version is derived once at construction. For example, "icg-management-protocol.v2" gives
     * its last part "v2" and version 2. Every constant must contain a dot and end in "v" plus
     * digits, or enum initialisation fails.
     */
    UsgManagementSocketProtocol(String protocolString) {
        this.protocolString = protocolString;
        // version is the number following the 'v' of the last dot-separated part
		this.version = Integer.valueOf(getVersionString().substring(1));
    }

    public String getProtocolString() {
        return protocolString;
    }

    public int getVersion() {
		return this.version;
    }

    private String getVersionString() {
        String[] parts = StringUtils.split(protocolString, ".");
        if (parts != null && parts.length > 1) {
            return parts[parts.length -1];
        }
        return "";
    }

    /**
     * as long as only two protocol versions (and two server versions, hence) are used, this method will provide
     * easy differentiation between both. If more versions are used, this method must be adjusted.
     * @param protocolString protocol used in the management ws connection
     * @return true if the used protocol is the v2 protocol,
     *         false otherwise (supposing v1 protocol.)
     */
    public static boolean isProtocolV2(String protocolString) {
        // Exact, case-sensitive match. Null or any other string counts as v1.
        return ICG_MANAGEMENT_PROTOCOL_V2.getProtocolString().equals(protocolString);
    }

}
