package com.fr.main;

import com.fr.general.GeneralUtils;
import com.fr.main.workbook.PageRWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.stable.Actor;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the engine's report template; execute fills each ${name} with that parameter.
 */
public class TemplateWorkBook {
    private static final Pattern MARK = Pattern.compile("\\$\\{([^}]*)\\}");

    private final String text;

    public TemplateWorkBook(String text) {
        this.text = text;
    }

    /** The page actor, the only one stood in, gives a paged result book. */
    public ResultWorkBook execute(Map parameters, Actor actor) {
        Matcher matcher = MARK.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Object value = parameters == null ? null : parameters.get(matcher.group(1).trim());
            matcher.appendReplacement(sb, Matcher.quoteReplacement(GeneralUtils.objectToString(value)));
        }
        matcher.appendTail(sb);
        return new PageRWorkBook(sb.toString());
    }
}
