package com.fr.schedule.output;

import com.fr.fs.schedule.ScheduleContext;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.io.File;
import java.util.function.Consumer;

/**
 * Hands the exported files to a class named in its JSON ("className"): a public class with a
 * no-argument constructor that is a Consumer of the file array.
 */
public class ClassOutputFileAction extends AbstractOutputFileAction {
    private static final long serialVersionUID = 1L;

    private long id = -1;
    private String className;

    public String getJsonTag() {
        return "classOutputFileAction";
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        ClassOutputFileAction action = jo.has("id") ? ScheduleContext.createDAOSession().load(ClassOutputFileAction.class, jo.optLong("id")) : new ClassOutputFileAction();
        action.className = jo.optString("className");
        return action;
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("id", id).put("className", className);
    }

    public void doFileAction(File[] files) throws Exception {
        Consumer<File[]> consumer = (Consumer<File[]>) GeneralUtils.classForName(className).getDeclaredConstructor().newInstance();
        consumer.accept(files);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean equals(Object obj) {
        return obj instanceof ClassOutputFileAction && ComparatorUtils.equals(className, ((ClassOutputFileAction) obj).className);
    }
}
