package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;

import java.io.OutputStream;

/**
 * Stand-in for the engine's exporter contract: writes a result book in one file format.
 */
public interface Exporter {

    void export(OutputStream out, ResultWorkBook book) throws Exception;
}
