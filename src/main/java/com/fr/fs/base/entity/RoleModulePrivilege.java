/*
 * A privilege on one platform module, known by its module id.
 */
package com.fr.fs.base.entity;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

public class RoleModulePrivilege {
    private long id = -1;
    private long moduleid;

    public RoleModulePrivilege(long moduleid) {
        this.moduleid = moduleid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getModuleid() {
        return moduleid;
    }

    /**
     * The JSON holds only moduleid; the record id is left out.
     */
    public JSONObject toJSONObject() throws JSONException {
        return JSONObject.create().put("moduleid", moduleid);
    }
}
