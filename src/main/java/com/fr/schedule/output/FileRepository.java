/*
 * Gives where schedule results are written. A set path is used as given, and a blank or missing
 * one falls back to a "result" folder under the current environment's path. The path is read from
 * and written to the FileRepository XML tag.
 */
package com.fr.schedule.output;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.File;

/** The output folder: the path, or &lt;env&gt;/result when none is set. */
public class FileRepository implements XMLable {
    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "FileRepository";

    private String path;

    public File getFolder() {
        // isBlank also covers null and whitespace-only paths.
        return StringUtils.isBlank(path) ? new File(FRContext.getCurrentEnv().getPath(), "result") : new File(path);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // A missing attribute gives null, which getFolder turns into the default folder.
            path = reader.getAttrAsString("path", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("path", path).end();
    }

    public boolean equals(Object obj) {
        return obj instanceof FileRepository && ComparatorUtils.equals(path, ((FileRepository) obj).path);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
