/*
 * An in-memory map from user name to a .cpr path, written as one UserCPR element with a User child
 * per entry. readXML handles one node per call and adds an entry for each User child it is given.
 * writeXML writes the entries back in insertion order. clone gives a copy with its own map.
 */
package com.fr.fs.schedule;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.LinkedHashMap;
import java.util.Map;

/** Each user's .cpr of a run, written to usercpr.xml in the run's folder. */
public class ScheduleUserAndCPRFile implements XMLable {
    public static final String XML_TAG = "UserCPR";

    private LinkedHashMap<String, String> userPaths = new LinkedHashMap<String, String>();

    public void addPath(String username, String path) {
        // A second path for the same user replaces the first, and the user keeps its original
        // position.
        userPaths.put(username, path);
    }

    public String getPath(String username) {
        return userPaths.get(username);
    }

    public boolean hasUser(String username) {
        return userPaths.containsKey(username);
    }

    public boolean isEmpty() {
        return userPaths.isEmpty();
    }

    public void readXML(XMLableReader reader) {
        // Any other node is ignored.
        if (reader.isChildNode() && "User".equals(reader.getTagName())) {
            // A missing attribute gives a null name or path, and the entry is still stored.
            addPath(reader.getAttrAsString("name", null), reader.getAttrAsString("path", null));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        for (Map.Entry<String, String> entry : userPaths.entrySet()) {
            writer.startTAG("User").attr("name", entry.getKey()).attr("path", entry.getValue()).end();
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        ScheduleUserAndCPRFile result = (ScheduleUserAndCPRFile) super.clone();
        // The map is copied so that the clone and the original can change separately, while the
        // strings themselves are shared.
        result.userPaths = new LinkedHashMap<String, String>(userPaths);
        return result;
    }
}
