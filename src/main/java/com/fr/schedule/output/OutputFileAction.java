package com.fr.schedule.output;

import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.io.File;
import java.io.Serializable;

/** What a task does with its exported files; kept in the task's JSON under its tag. */
public interface OutputFileAction extends Cloneable, Serializable {

    /** The action's key in the output's JSON. */
    String getJsonTag();

    /** The stored action of the JSON's "id", updated, or a new one; null when unreadable. */
    OutputFileAction analyzeJSON(JSONObject jo);

    /**
     * This is the form analyzeJSON reads back. The built-in actions include their "id" in it.
     */
    JSONObject createJSONConfig() throws JSONException;

    long getId();

    /** The files of the exported ones that this action deals with. */
    File[] getFilesToDealWith(File[] files);

    void doFileAction(File[] files) throws Exception;

    /** A plugin action's table; null for the built-in actions. */
    ObjectTableMapper objectTableMapper2Register();

    /** The column linking a plugin action to its list; null for the built-in actions. */
    CompatiableIDFCMapper getExtraOutputFileActionForeignKey();

    boolean isEmailNotification();

    /**
     * Clone is public here so FileActionList can copy actions through this interface.
     */
    Object clone() throws CloneNotSupportedException;
}
