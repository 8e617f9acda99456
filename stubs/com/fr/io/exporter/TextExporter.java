package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the engine's plain text exporter: the book's text in UTF-8.
 */
public class TextExporter implements Exporter {

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        out.write(book.getText().getBytes(StandardCharsets.UTF_8));
    }
}
