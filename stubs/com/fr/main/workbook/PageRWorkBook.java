package com.fr.main.workbook;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the engine's paged result book.
 */
public class PageRWorkBook implements PageWorkBook {
    private final String text;

    public PageRWorkBook(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The engine's result file (.cpr): here the text in UTF-8. */
    public void export(OutputStream out) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
