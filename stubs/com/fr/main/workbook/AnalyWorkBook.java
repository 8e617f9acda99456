package com.fr.main.workbook;

/**
 * Stand-in for the engine's book executed for the analysis view.
 */
public interface AnalyWorkBook extends ResultWorkBook {
}
