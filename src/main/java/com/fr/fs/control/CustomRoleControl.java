/*
 * Manages custom roles as a singleton. Reads go through the provider's custom role DAO or a fresh
 * DAO session. Every change is written to the store first and then mirrored into CustomRoleCache.
 * Which users hold a role is kept as rows of the UserControl.USER_CUSTOM_ROLE relation, found by
 * scanning all rows. A role's privileges are grouped by a kind string that picks both the store
 * and the cache refresh.
 */
package com.fr.fs.control;

import com.fr.data.dao.DAOSession;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.control.dao.tabledata.TableDataCustomRoleDAO;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Custom roles; changes keep CustomRoleCache in step. */
public class CustomRoleControl {
    private static final CustomRoleControl INSTANCE = new CustomRoleControl();

    /** Held by the root login alone, whose user id is the same. */
    private static final long SUPER_CUSTOM_ROLE_ID = 0;

    private CustomRoleControl() {
    }

    public static CustomRoleControl getInstance() {
        return INSTANCE;
    }

    /**
     * UserControl compares user ids with this value to spot the root login, which receives every
     * role's privileges.
     */
    public long getSuperCustomRoleID() {
        return SUPER_CUSTOM_ROLE_ID;
    }

    public List<CustomRole> getAllCustomRole() {
        return FSConfig.getProviderInstance().getControl().getCustomRoleDAO().findAll();
    }

    public CustomRole getCustomRole(long id) {
        return FSDAOManager.createSession().load(CustomRole.class, id);
    }

    public CustomRole findByCustomRoleName(String name) {
        // Loads every role on each call and returns the first whose name is equal, or null when
        // none matches.
        for (CustomRole role : getAllCustomRole()) {
            if (ComparatorUtils.equals(role.getRolename(), name)) {
                return role;
            }
        }
        return null;
    }

    /** Stores and caches the role; the cache is loaded first, else the new entry would keep it from loading the others. */
    public void addCustomRole(CustomRole role) throws Exception {
        CustomRoleCache.initCache();
        FSDAOManager.createSession().saveOrUpdate(role);
        CustomRoleCache.cacheNew(role);
    }

    /** Deletes the role with its privileges and takes it from its users. */
    public void deleteCustomRole(long id) {
        // The DAO removes the role and its privileges first; the membership rows are then removed
        // through one session.
        FSConfig.getProviderInstance().getControl().getCustomRoleDAO().delete(id);
        DAOSession session = FSDAOManager.createSession();
        // Every membership row is scanned, and each row that points to this role is deleted by
        // passing the row back to the session.
        for (RelationObject row : session.listRelations(UserControl.USER_CUSTOM_ROLE)) {
            if (ComparatorUtils.equals(row.getValue(CustomRole.class), id)) {
                session.deleteRelation(UserControl.USER_CUSTOM_ROLE, row);
            }
        }
        // The cache entry is dropped last, after the store no longer has the role.
        CustomRoleCache.removeCache(id);
    }

    /** The ids of the users that hold the role. */
    public Set<Long> getUsersID(int roleId) {
        Set<Long> users = new LinkedHashSet<Long>();
        for (RelationObject row : FSDAOManager.createSession().listRelations(UserControl.USER_CUSTOM_ROLE)) {
            if (ComparatorUtils.equals(row.getValue(CustomRole.class), roleId)) {
                users.add((Long) row.getValue(User.class));
            }
        }
        return users;
    }

    /** Replaces the role's privileges of the kind and refreshes the cache; a table data role (id &lt;= -1000) keeps all but "es" by name. */
    public void setPrivileges(long roleId, String kind, Collection privileges) throws Exception {
        // For example, role -1005 with kind "module" goes to TableDataCustomRoleDAO under the name
        // the cache gives for -1005. Role -1005 with kind "es" goes to the provider DAO, as does
        // role 3 with any kind.
        if (roleId <= -1000 && !"es".equals(kind)) {
            TableDataCustomRoleDAO.getInstance().setPrivileges(kind, CustomRoleCache.getSRoleName(roleId), privileges);
        } else {
            FSConfig.getProviderInstance().getControl().getCustomRoleDAO().setPrivileges(kind, roleId, privileges);
        }
        // The store is written before this point, so a failing DAO call leaves the cache
        // untouched. Copying into a LinkedHashSet drops duplicates and keeps order, and a null
        // collection throws here.
        Set set = new LinkedHashSet(privileges);
        // A switch on a null kind throws NullPointerException.
        switch (kind) {
            case "entry":
                CustomRoleCache.refreshEntryPrivileges(roleId, set);
                break;
            case "es":
                CustomRoleCache.refreshESPrivileges(roleId, set);
                break;
            case "module":
                CustomRoleCache.refreshModulePrivileges(roleId, set);
                break;
            case "homepage":
                CustomRoleCache.refreshHomePagePrivileges(roleId, set);
                break;
            case "depandcrole":
                CustomRoleCache.refreshDepAndCRolePrivileges(roleId, set);
                break;
            case "template":
                CustomRoleCache.refreshTemplatePrivileges(roleId, set);
                break;
            // Any kind not listed above, including an unknown one, refreshes the data connection
            // privileges.
            default:
                CustomRoleCache.refreshDataConnectionPrivileges(roleId, set);
        }
    }

    public JSONArray toJSONArray(Collection<CustomRole> roles) throws JSONException {
        JSONArray array = JSONArray.create();
        for (CustomRole role : roles) {
            // Only the id and name are written.
            array.put(JSONObject.create().put("id", role.getId()).put("name", role.getRolename()));
        }
        return array;
    }
}
