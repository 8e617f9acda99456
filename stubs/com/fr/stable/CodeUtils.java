package com.fr.stable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the engine's escape of CJK text in request values: hex char codes, comma-separated,
 * in square brackets ("[4e2d,6587]"); a literal "[" is sent as "[5b]".
 */
public class CodeUtils {
    private static final Pattern ESCAPED = Pattern.compile("\\[([0-9a-fA-F]{1,4}(?:,[0-9a-fA-F]{1,4})*)\\]");

    public static String cjkDecode(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = ESCAPED.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            StringBuilder chars = new StringBuilder();
            for (String hex : matcher.group(1).split(",")) {
                chars.append((char) Integer.parseInt(hex, 16));
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(chars.toString()));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
