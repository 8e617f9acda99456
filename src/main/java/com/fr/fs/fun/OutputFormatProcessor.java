package com.fr.fs.fun;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.main.workbook.ResultWorkBook;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/** Exports a scheduled result book in the chosen formats; a plugin may register one as "OutputFormatProcessor". */
public interface OutputFormatProcessor extends Cloneable, Serializable {

    /** The chosen formats as one number. */
    int getFormat();

    void setFormat(int format);

    /**
     * parseJSON is expected to read back what createJSON writes.
     */
    JSONObject createJSON() throws JSONException;

    void parseJSON(JSONObject jo) throws JSONException;

    /** Writes the book in each chosen format under a free name of fileName (else rootPath) and adds the files to exportFiles. */
    void output(ResultWorkBook book, File fileOutPath, String rootPath, String fileName, String fileNameTemplate,
                String description, List<File> exportFiles) throws Exception;

    /**
     * Declared public so a copy can be made through the interface type.
     */
    Object clone() throws CloneNotSupportedException;
}
