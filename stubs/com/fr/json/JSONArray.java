package com.fr.json;

import java.util.Collection;

/**
 * Stand-in for the engine's JSON array: hands on to org.json.
 */
public class JSONArray {
    final org.json.JSONArray ja;

    public JSONArray() {
        this(new org.json.JSONArray());
    }

    public JSONArray(String text) throws JSONException {
        this.ja = JSONObject.call(() -> new org.json.JSONArray(text));
    }

    public JSONArray(Collection items) {
        this((org.json.JSONArray) JSONObject.unwrap(items));
    }

    JSONArray(org.json.JSONArray ja) {
        this.ja = ja;
    }

    public static JSONArray create() {
        return new JSONArray();
    }

    public JSONArray put(Object value) {
        ja.put(JSONObject.unwrap(value));
        return this;
    }

    public int length() {
        return ja.length();
    }

    public Object get(int index) throws JSONException {
        return JSONObject.call(() -> JSONObject.wrap(ja.get(index)));
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        return JSONObject.call(() -> new JSONObject(ja.getJSONObject(index)));
    }

    public String toString() {
        return ja.toString();
    }
}
