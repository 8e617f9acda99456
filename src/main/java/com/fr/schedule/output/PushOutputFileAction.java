/*
 * Holds the text of a mobile push for a task. Its doFileAction does nothing, so running the action
 * list leaves it without effect, and its content is read through getContent with ${name} marks
 * filled by dealWithParameter.
 */
package com.fr.schedule.output;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.io.File;

/** A mobile push message ("content", with ${name} marks); the job pushes it once the result is saved. */
public class PushOutputFileAction extends AbstractOutputFileAction {
    private static final long serialVersionUID = 1L;

    private String content;

    public String getJsonTag() {
        return "pushOutputFileAction";
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        PushOutputFileAction push = stored(jo, new PushOutputFileAction());
        // The only setting; an existing id reuses the stored action and overwrites its content.
        push.content = jo.optString("content");
        return push;
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("id", getId()).put("content", content);
    }

    /**
     * Deliberately empty, since the push is sent elsewhere from getContent.
     */
    public void doFileAction(File[] files) {
    }

    public String getContent() {
        return content;
    }

    public boolean equals(Object obj) {
        return obj instanceof PushOutputFileAction && ComparatorUtils.equals(content, ((PushOutputFileAction) obj).content);
    }
}
