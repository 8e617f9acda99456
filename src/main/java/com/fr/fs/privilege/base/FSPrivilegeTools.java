/*
 * Singleton helpers for privilege checks. One scans a set of template privileges for a path; the
 * other asks UserControl, user by user, which stored users may view an entry.
 */
package com.fr.fs.privilege.base;

import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.Set;

public class FSPrivilegeTools {
    private static final FSPrivilegeTools INSTANCE = new FSPrivilegeTools();

    private FSPrivilegeTools() {
    }

    public static FSPrivilegeTools getInstance() {
        return INSTANCE;
    }

    /** Whether one of the template privileges gives page preview or write on the path. */
    public boolean hasPageOrWritePrivilege(String path, Set templatePrivileges) {
        for (Object o : templatePrivileges) {
            // Every element must be a RoleTemplatePrivilege, or this cast throws
            // ClassCastException.
            RoleTemplatePrivilege privilege = (RoleTemplatePrivilege) o;
            // The path must be equal as a whole, and one matching privilege with page or write is
            // enough.
            if (ComparatorUtils.equals(privilege.getPath(), path) && (privilege.isPage() || privilege.isWrite())) {
                return true;
            }
        }
        return false;
    }

    /** The stored users ({"id": id}) that may view an entry ("142": type 1, id 42). */
    public JSONArray getEntryUsers(String entryid) throws Exception {
        // An empty entryid throws StringIndexOutOfBoundsException; a one-character or non-numeric
        // one throws NumberFormatException.
        int type = Integer.parseInt(entryid.substring(0, 1));
        long id = Long.parseLong(entryid.substring(1));
        JSONArray users = JSONArray.create();
        // One privilege check runs for each stored user, so the cost grows with the number of
        // users.
        for (User user : UserControl.getInstance().findAllUser()) {
            if (UserControl.getInstance().hasEntryPrivilege(user.getId(), type, id)) {
                users.put(JSONObject.create().put("id", user.getId()));
            }
        }
        return users;
    }
}
