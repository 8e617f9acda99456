package com.fr.base;

import com.fr.general.GeneralUtils;
import com.fr.script.Calculator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the engine's text templates: each ${name} becomes the calculator's value or "".
 */
public class TemplateUtils {
    private static final Pattern MARK = Pattern.compile("\\$\\{([^}]*)\\}");

    public static String render(String text, Calculator calculator) {
        if (text == null) {
            return null;
        }
        Matcher matcher = MARK.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Object value = calculator.resolveVariable(matcher.group(1).trim());
            matcher.appendReplacement(sb, Matcher.quoteReplacement(GeneralUtils.objectToString(value)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String renderTpl(Calculator calculator, String text) {
        return render(text, calculator);
    }
}
