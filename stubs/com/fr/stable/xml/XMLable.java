package com.fr.stable.xml;

import java.io.Serializable;

/**
 * Stand-in for the engine's contract of an object kept as XML.
 */
public interface XMLable extends Cloneable, Serializable {

    void readXML(XMLableReader reader);

    void writeXML(XMLPrintWriter writer);

    Object clone() throws CloneNotSupportedException;
}
