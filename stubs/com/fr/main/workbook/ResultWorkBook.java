package com.fr.main.workbook;

/**
 * Stand-in for the engine's executed report book: its text, a row a line, cells split by tabs.
 */
public interface ResultWorkBook {

    String getText();
}
