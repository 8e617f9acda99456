/*
 * An immutable privilege key of type and id, with the view, authorized and edit flags carried
 * along for output. Equality uses only type and id, so a probe built by the two-argument
 * getInstance finds a stored entry whatever its flags.
 */
package com.fr.fs.cache;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;

/** A cached entry privilege, equal to another by type and id. */
public class EntryTypeAndID {
    private final int type;
    private final long id;
    private final int view;
    private final int authorized;
    private final int edit;

    private EntryTypeAndID(int type, long id, int view, int authorized, int edit) {
        this.type = type;
        this.id = id;
        this.view = view;
        this.authorized = authorized;
        this.edit = edit;
    }

    public static EntryTypeAndID getInstance(int type, long id) {
        // All flags are 0; used as a lookup key and for ES privileges.
        return new EntryTypeAndID(type, id, 0, 0, 0);
    }

    public static EntryTypeAndID getInstance(int type, long id, int view, int authorized, int edit) {
        return new EntryTypeAndID(type, id, view, authorized, edit);
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public int getView() {
        return view;
    }

    public int getAuthorized() {
        return authorized;
    }

    public int getEdit() {
        return edit;
    }

    public JSONObject toJSONObject() throws JSONException {
        return JSONObject.create().put("type", type).put("id", id).put("view", view)
                .put("authorized", authorized).put("edit", edit);
    }

    public boolean equals(Object o) {
        return o instanceof EntryTypeAndID && ((EntryTypeAndID) o).type == type && ((EntryTypeAndID) o).id == id;
    }

    public int hashCode() {
        // Folds the long id into an int: type 1 and id 7 give 31 + 7 = 38. The flags are left out
        // so the hash agrees with equals.
        return 31 * type + (int) (id ^ (id >>> 32));
    }
}
