package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the engine's CSV exporter (RFC 4180, UTF-8).
 */
public class CSVExporter implements Exporter {

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String row : book.getText().split("\r?\n")) {
            String[] cells = row.split("\t", -1);
            for (int i = 0; i < cells.length; i++) {
                String cell = cells[i];
                if (cell.contains(",") || cell.contains("\"") || cell.contains("\r")) {
                    cell = "\"" + cell.replace("\"", "\"\"") + "\"";
                }
                sb.append(i > 0 ? "," : "").append(cell);
            }
            sb.append("\r\n");
        }
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
