package com.fr.main.workbook;

/**
 * Stand-in for the engine's book executed for the paged view.
 */
public interface PageWorkBook extends ResultWorkBook {
}
