package com.fr.schedule.output;

import com.fr.fs.schedule.ScheduleContext;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.io.File;

/**
 * The message pushed to mobile users about the task's new result ("content" in its JSON, with
 * ${name} marks for the run's parameters). The job pushes it once the result file is saved, since
 * the message names the saved entry; the file action itself does nothing.
 */
public class PushOutputFileAction extends AbstractOutputFileAction {
    private static final long serialVersionUID = 1L;

    private long id = -1;
    private String content;

    public String getJsonTag() {
        return "pushOutputFileAction";
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        PushOutputFileAction push = jo.has("id") ? ScheduleContext.createDAOSession().load(PushOutputFileAction.class, jo.optLong("id")) : new PushOutputFileAction();
        push.content = jo.optString("content");
        return push;
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("id", id).put("content", content);
    }

    public void doFileAction(File[] files) {
    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean equals(Object obj) {
        return obj instanceof PushOutputFileAction && ComparatorUtils.equals(content, ((PushOutputFileAction) obj).content);
    }
}
