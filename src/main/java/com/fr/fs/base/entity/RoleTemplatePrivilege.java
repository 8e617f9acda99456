/*
 * A privilege on one template path with two flags, both fixed at construction; only the record id
 * can change afterwards.
 */
package com.fr.fs.base.entity;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/** Page preview and/or write (data entry) on a template path. */
public class RoleTemplatePrivilege {
    private long id = -1;
    private String path;
    private boolean page;
    private boolean write;

    public RoleTemplatePrivilege(String path, boolean page, boolean write) {
        this.path = path;
        this.page = page;
        this.write = write;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public boolean isPage() {
        return page;
    }

    public boolean isWrite() {
        return write;
    }

    /**
     * Writes path, page and write; for example, path a.cpt with page true and write false gives
     * those three keys, and the record id is left out.
     */
    public JSONObject toJSONObject() throws JSONException {
        return JSONObject.create().put("path", path).put("page", page).put("write", write);
    }
}
