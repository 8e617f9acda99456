package com.fr.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the engine's XML file helpers.
 */
public class BaseXMLUtils {

    /** Writes the object as UTF-8 XML into the stream and closes it. */
    public static void writeXMLFile(OutputStream out, XMLable xml) {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        writer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        XMLPrintWriter xmlWriter = new XMLPrintWriter(writer);
        xml.writeXML(xmlWriter);
        if (!xmlWriter.flush()) {
            FRContext.getLogger().error("The XML file of " + xml.getClass().getName() + " could not be written");
        }
        writer.close();
    }
}
