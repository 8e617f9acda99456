/*
 * Lets a configured class receive the exported files. On each run the class named by className is
 * loaded and built through its no-argument constructor, and the files are passed to its accept
 * method.
 */
package com.fr.schedule.output;

import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.io.File;
import java.util.function.Consumer;

/** Hands the files to the Consumer&lt;File[]&gt; class named by "className". */
public class ClassOutputFileAction extends AbstractOutputFileAction {
    private static final long serialVersionUID = 1L;

    private String className;

    public String getJsonTag() {
        return "classOutputFileAction";
    }

    public OutputFileAction analyzeJSON(JSONObject jo) {
        ClassOutputFileAction action = stored(jo, new ClassOutputFileAction());
        // A missing "className" leaves whatever optString yields, and doFileAction then fails to
        // load it.
        action.className = jo.optString("className");
        return action;
    }

    public JSONObject createJSONConfig() throws JSONException {
        return new JSONObject().put("id", getId()).put("className", className);
    }

    public void doFileAction(File[] files) throws Exception {
        // A new instance is made on every run, so the consumer keeps no state between runs; a
        // class that is not a Consumer fails here with ClassCastException.
        Consumer<File[]> consumer = (Consumer<File[]>) GeneralUtils.classForName(className).getDeclaredConstructor().newInstance();
        consumer.accept(files);
    }

    public boolean equals(Object obj) {
        // Only className counts, so two stored actions with different ids but the same class are
        // equal.
        return obj instanceof ClassOutputFileAction && ComparatorUtils.equals(className, ((ClassOutputFileAction) obj).className);
    }
}
