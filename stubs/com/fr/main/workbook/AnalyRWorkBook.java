package com.fr.main.workbook;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the engine's analysis result book.
 */
public class AnalyRWorkBook implements AnalyWorkBook {
    private final String text;

    public AnalyRWorkBook(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void export(OutputStream out) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
