package com.fr.json;

import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in for the engine's JSON object: hands on to org.json, with checked JSONExceptions.
 */
public class JSONObject {
    final org.json.JSONObject jo;

    public JSONObject() {
        this(new org.json.JSONObject());
    }

    public JSONObject(String text) throws JSONException {
        this.jo = call(() -> new org.json.JSONObject(text));
    }

    JSONObject(org.json.JSONObject jo) {
        this.jo = jo;
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    /** Runs an org.json call, its unchecked error turned into JSONException. */
    static <T> T call(Supplier<T> call) throws JSONException {
        try {
            return call.get();
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).jo;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).ja;
        }
        if (value instanceof Collection) {
            org.json.JSONArray array = new org.json.JSONArray();
            for (Object item : (Collection) value) {
                array.put(unwrap(item));
            }
            return array;
        }
        if (value instanceof Map) {
            return new org.json.JSONObject((Map) value);
        }
        return value;
    }

    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    public JSONObject put(String key, Object value) throws JSONException {
        try {
            jo.put(key, unwrap(value));
            return this;
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public boolean has(String key) {
        return jo.has(key);
    }

    public int length() {
        return jo.length();
    }

    public Iterator<String> keys() {
        return jo.keys();
    }

    public Object get(String key) throws JSONException {
        return call(() -> wrap(jo.get(key)));
    }

    public Object opt(String key) {
        return wrap(jo.opt(key));
    }

    public String getString(String key) throws JSONException {
        return call(() -> jo.getString(key));
    }

    public String optString(String key) {
        return jo.optString(key);
    }

    public String optString(String key, String defaultValue) {
        return jo.optString(key, defaultValue);
    }

    public boolean getBoolean(String key) throws JSONException {
        return call(() -> jo.getBoolean(key));
    }

    public boolean optBoolean(String key) {
        return jo.optBoolean(key);
    }

    public long getLong(String key) throws JSONException {
        return call(() -> jo.getLong(key));
    }

    /** 0 when missing or no number; unlike org.json's optLong, takes "012" as 12. */
    public long optLong(String key) {
        try {
            return jo.getLong(key);
        } catch (org.json.JSONException e) {
            return 0;
        }
    }

    public int getInt(String key) throws JSONException {
        return call(() -> jo.getInt(key));
    }

    public int optInt(String key) {
        return jo.optInt(key);
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        return call(() -> new JSONObject(jo.getJSONObject(key)));
    }

    public JSONArray optJSONArray(String key) {
        org.json.JSONArray array = jo.optJSONArray(key);
        return array == null ? null : new JSONArray(array);
    }

    public Writer write(Writer writer) throws JSONException {
        return call(() -> jo.write(writer));
    }

    public String toString() {
        return jo.toString();
    }
}
