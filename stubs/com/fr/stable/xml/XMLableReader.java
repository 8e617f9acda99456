package com.fr.stable.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;

/**
 * Stand-in for the engine's XML reader: readXMLObject calls the object's readXML once for the
 * element's attributes (isAttr), then once on each child element (isChildNode).
 */
public class XMLableReader {
    private final Element element;
    private final boolean attr;

    private XMLableReader(Element element, boolean attr) {
        this.element = element;
        this.attr = attr;
    }

    public static XMLableReader create(InputStream in) throws Exception {
        return new XMLableReader(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), false);
    }

    public boolean isAttr() {
        return attr;
    }

    public boolean isChildNode() {
        return !attr;
    }

    public String getTagName() {
        return element.getTagName();
    }

    public String getAttrAsString(String name, String defaultValue) {
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }

    public Object readXMLObject(XMLable object) {
        object.readXML(new XMLableReader(element, true));
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                object.readXML(new XMLableReader((Element) children.item(i), false));
            }
        }
        return object;
    }
}
