/*
 * A home page privilege that carries a view level and can write itself as JSON.
 */
package com.fr.fs.base.entity;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/** A role's privilege on a home page; a view above 0 shows it. */
public class RoleHomePagePrivilege {
    private long id = -1;
    private long homePageId;
    private int view;

    public RoleHomePagePrivilege(long homePageId, int view) {
        this.homePageId = homePageId;
        this.view = view;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getHomePageId() {
        return homePageId;
    }

    public int getView() {
        return view;
    }

    /**
     * Writes only homepageid and view; the record id is left out of the JSON.
     */
    public JSONObject toJSONObject() throws JSONException {
        return JSONObject.create().put("homepageid", homePageId).put("view", view);
    }
}
