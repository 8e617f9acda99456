package com.fr.report.utils;

/**
 * Stand-in for the engine's role in a mail address list: "type:id" or "name:type:id", type 1 a
 * company role, 2 a custom role.
 */
public class ReportDelimiter {
    public static final String ROLE_DELIMITER = ":";

    public static boolean containsRoleDelimiter(String text) {
        return text != null && text.contains(ROLE_DELIMITER);
    }

    public static String getRoleType(String role) {
        String[] parts = role.trim().split(ROLE_DELIMITER);
        return parts[parts.length - 2].trim();
    }

    public static String getRoleId(String role) {
        String[] parts = role.trim().split(ROLE_DELIMITER);
        return parts[parts.length - 1].trim();
    }
}
