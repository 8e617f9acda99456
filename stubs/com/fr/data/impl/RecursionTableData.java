package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.io.File;

/**
 * Stand-in for the engine's tree table data: a CSV table data with mark and parent-mark columns.
 */
public class RecursionTableData extends TableData {
    private final int markField;
    private final int parentMarkField;

    public RecursionTableData(File file, int markField, int parentMarkField) {
        super(file);
        this.markField = markField;
        this.parentMarkField = parentMarkField;
    }

    public int getMarkFieldIndex() {
        return markField;
    }

    public DataModel createDataModelWithTimeout(Calculator calculator, int timeout) throws Exception {
        return new RecursionDataModel(super.createDataModelWithTimeout(calculator, timeout), markField, parentMarkField);
    }
}
