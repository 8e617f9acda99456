package com.fr.schedule.output;

import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.io.File;
import java.io.Serializable;

/**
 * What a schedule task does with its exported files, such as mailing or uploading them. Each
 * action is kept in the task's JSON config under its own tag.
 */
public interface OutputFileAction extends Cloneable, Serializable {

    /**
     * The key of the action in the JSON config of the task's output.
     */
    String getJsonTag();

    /**
     * The action that the JSON describes: the stored action of its "id", updated, or a new one.
     * Null when the JSON cannot be read.
     */
    OutputFileAction analyzeJSON(JSONObject jo);

    JSONObject createJSONConfig() throws JSONException;

    long getId();

    /**
     * The files of the exported ones that this action deals with.
     */
    File[] getFilesToDealWith(File[] files);

    void doFileAction(File[] files) throws Exception;

    /**
     * The table of a plugin action, to be registered; null for the built-in actions.
     */
    ObjectTableMapper objectTableMapper2Register();

    /**
     * The column that links a plugin action to its action list; null for the built-in actions.
     */
    CompatiableIDFCMapper getExtraOutputFileActionForeignKey();

    boolean isEmailNotification();

    Object clone() throws CloneNotSupportedException;
}
