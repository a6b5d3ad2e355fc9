/*
 * Maps role names to enum constants and back, and joins several roles into one semicolon-separated
 * authority string. The constant's name is a compile-time String constant, so the enum constant
 * can refer to it even though it is declared further down.
 */
package de.zalrono.libs.igelrest.authentication;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum AuthorityRole {

    AUTHORITY_ROLE_TC_CERT(AuthorityRole.AUTHORITY_ROLE_TC_CERT_NAME);

    public static final String AUTHORITY_ROLE_TC_CERT_NAME = "ROLE_TC_CERT";

    public static final String AUTHORITY_ROLE_UMS_SERVICE = "ROLE_UMS_SERVICE";
    public static final String AUTHORITY_SEPARATOR = ";";

    private String authorityName;

    AuthorityRole(String authorityName) {
        this.authorityName = authorityName;
    }

    public String getAuthorityName() {
        return authorityName;
    }

    /**
     * Matches without regard to case, so "role_tc_cert" returns AUTHORITY_ROLE_TC_CERT; null input
     * or an unknown name returns null rather than throwing.
     */
    public static AuthorityRole fromString(String text) {
        if (text != null) {
            return Arrays.stream(AuthorityRole.values())
                    .filter(ar -> text.equalsIgnoreCase(ar.getAuthorityName()))
                    .findFirst()
                    .orElse(null);
        }
        return null;
    }

    /**
     * An empty list gives an empty string; a null list throws NullPointerException at stream().
     */
    public static String asString(List<AuthorityRole> authorityRoleList) {
        return authorityRoleList.stream()
                .map(AuthorityRole::getAuthorityName)
                .collect(Collectors.joining(AUTHORITY_SEPARATOR));
    }

}
