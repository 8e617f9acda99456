package com.fr.report.fun;

import com.fr.main.workbook.ResultWorkBook;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the engine's plugin contract that exports a book's preview images for a mail.
 */
public interface ExportImageProcessor {

    void exportImageWithEmail(ResultWorkBook book, File folder, List<File> exportFiles, String baseFileName,
                              Callback<List<File>, File> callback) throws Exception;

    interface Callback<T, F> {
        void callback(T in, F out);
    }
}
