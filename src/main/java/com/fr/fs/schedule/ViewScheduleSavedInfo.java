/*
 * Collects what a scheduled run produced and renders it as one JSON object. parameterSets and
 * fileNames are parallel lists: index i of fileNames holds the files made from the parameter set
 * at index i. addMapTemplateFileName is the only method that grows them, and it keeps them the
 * same length. createJSONConfig reads both lists by the same index, one record per set.
 */
package com.fr.fs.schedule;

import com.fr.base.Parameter;
import com.fr.fs.web.ShowType;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a run saved: show type, array parameters and each parameter set's files; written as JSON in the run's folder. */
public class ViewScheduleSavedInfo {

    private ShowType showType;
    /**
     * setFArrayParameters stores the array it is given, so a null argument makes createJSONConfig
     * throw NullPointerException.
     */
    private Parameter[] fArrayParameters = new Parameter[0];
    private List<Map> parameterSets = new ArrayList<Map>();
    private List<List<String>> fileNames = new ArrayList<List<String>>();

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setFArrayParameters(Parameter[] fArrayParameters) {
        this.fArrayParameters = fArrayParameters;
    }

    /** Adds a file made of the parameter set, copied as it is now. */
    public void addMapTemplateFileName(Map map, String fileName) {
        // The lookup uses Map.equals, so an equal map passed later joins the same record: ({a=1},
        // "x.cpr") then ({a=1}, "y.cpr") gives one record with files [x.cpr, y.cpr].
        int index = parameterSets.indexOf(map);
        if (index < 0) {
            // The set is copied, so later changes to the caller's map alter neither the stored set
            // nor later lookups.
            parameterSets.add(new HashMap(map));
            fileNames.add(new ArrayList<String>());
            index = parameterSets.size() - 1;
        }
        fileNames.get(index).add(fileName);
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject arrayParameters = new JSONObject();
        for (Parameter parameter : fArrayParameters) {
            // A later parameter with the same name overwrites the value of an earlier one.
            arrayParameters.put(parameter.getName(), parameter.getValue());
        }
        JSONArray records = new JSONArray();
        for (int i = 0; i < parameterSets.size(); i++) {
            records.put(new JSONObject().put("parameters", parameterSets.get(i)).put("files", fileNames.get(i)));
        }
        return new JSONObject().put("showType", showType == null ? null : showType.name())
                .put("arrayParameters", arrayParameters).put("records", records);
    }
}
