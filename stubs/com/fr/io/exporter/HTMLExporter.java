package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the engine's HTML exporter: the book as one titled table.
 */
public class HTMLExporter implements Exporter {
    private final String title;

    public HTMLExporter(String title) {
        this.title = title;
    }

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>");
        sb.append(escape(title)).append("</title></head><body><table border=\"1\">\n");
        for (String row : book.getText().split("\r?\n")) {
            sb.append("<tr>");
            for (String cell : row.split("\t", -1)) {
                sb.append("<td>").append(escape(cell)).append("</td>");
            }
            sb.append("</tr>\n");
        }
        sb.append("</table></body></html>\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
