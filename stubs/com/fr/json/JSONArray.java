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
        try {
            this.ja = new org.json.JSONArray(text);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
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
        try {
            return JSONObject.wrap(ja.get(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            return new JSONObject(ja.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(int index) throws JSONException {
        try {
            return ja.getString(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public long getLong(int index) throws JSONException {
        try {
            return ja.getLong(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String toString() {
        return ja.toString();
    }
}
