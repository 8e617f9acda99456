package com.fr.stable.xml;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the engine's XML writer; attr with a null value adds none.
 */
public class XMLPrintWriter {
    private final PrintWriter out;
    private final Deque<String> openTags = new ArrayDeque<String>();
    private boolean startTagOpen;

    public XMLPrintWriter(Writer writer) {
        this.out = new PrintWriter(writer);
    }

    public XMLPrintWriter startTAG(String tag) {
        if (startTagOpen) {
            out.print(">");
        }
        out.print("<" + tag);
        openTags.push(tag);
        startTagOpen = true;
        return this;
    }

    public XMLPrintWriter attr(String name, String value) {
        if (value != null) {
            out.print(" " + name + "=\"" + escape(value) + "\"");
        }
        return this;
    }

    public XMLPrintWriter end() {
        String tag = openTags.pop();
        if (startTagOpen) {
            out.print("/>");
            startTagOpen = false;
        } else {
            out.print("</" + tag + ">");
        }
        return this;
    }

    /** Flushes what is written; false when the underlying stream failed. */
    public boolean flush() {
        out.flush();
        return !out.checkError();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
    }
}
