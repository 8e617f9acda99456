package com.fr.base;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the engine's table data: a UTF-8 CSV file with a header row; "" in quotes is a
 * quote, an empty value reads as null.
 */
public class TableData {
    private final File file;

    public TableData(File file) {
        this.file = file;
    }

    /** Reads the rows; a timeout above 0 fails a read that takes more seconds. */
    public DataModel createDataModelWithTimeout(Calculator calculator, int timeout) throws Exception {
        // The calculator is ignored by this stub, so the read never depends on the calculation
        // context, while the engine's table data uses it to resolve the parameters of its query.
        FutureTask<DataModel> read = new FutureTask<DataModel>(this::read);
        Thread thread = new Thread(read, "TableDataRead");
        thread.setDaemon(true);
        thread.start();
        return timeout > 0 ? read.get(timeout, TimeUnit.SECONDS) : read.get();
    }

    private DataModel read() throws Exception {
        final List<String[]> rows = new ArrayList<String[]>();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 1; i < lines.size(); i++) {
            if (lines.get(i).trim().length() > 0) {
                rows.add(parseLine(lines.get(i)));
            }
        }
        return new DataModel() {
            public int getRowCount() {
                return rows.size();
            }

            public Object getValueAt(int row, int column) {
                String[] values = rows.get(row);
                return column < 0 || column >= values.length || values[column].length() == 0 ? null : values[column];
            }
        };
    }

    private static String[] parseLine(String line) {
        List<String> values = new ArrayList<String>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                value.append('"');
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                values.add(value.toString());
                value.setLength(0);
            } else {
                value.append(c);
            }
        }
        values.add(value.toString());
        return values.toArray(new String[values.size()]);
    }
}
