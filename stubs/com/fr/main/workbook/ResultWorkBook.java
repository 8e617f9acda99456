package com.fr.main.workbook;

/**
 * Stand-in for the engine's executed report book. Here a book is the text of its reportlet with
 * the parameter marks filled in: a row a line, its cells split by tab characters.
 */
public interface ResultWorkBook {

    String getText();
}
