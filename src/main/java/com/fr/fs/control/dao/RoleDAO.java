/*
 * A generic store of one role class whose privileges are kept as relation rows in tables named
 * table + "_" + kind. Reads scan every row of a relation table, keep those whose role value equals
 * the key, and load the privilege each row points to. Writes first clear the role's rows of that
 * kind and then save new ones. Each method opens its own DAOSession from FSDAOManager, so no state
 * is shared between calls. The key may be a numeric id or, as in the table data subclass, a name.
 */
package com.fr.fs.control.dao;

import com.fr.data.dao.DAOSession;
import com.fr.data.dao.RelationObject;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.dao.FSDAOManager;
import com.fr.general.ComparatorUtils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Roles and privileges; a privilege is held through a row of "&lt;table&gt;_&lt;kind&gt;" joining the role's key to the privilege's id. */
public class RoleDAO<T> {
    /**
     * The relation kinds that delete() clears, one for each of the seven kind getters below.
     */
    private static final String[] KINDS = {"entry", "es", "module", "homepage", "depandcrole", "template", "dataconnection"};

    private final Class<T> roleClass;
    /**
     * Prefix of every relation table name: for example, "customrole" with kind "entry" gives
     * "customrole_entry".
     */
    private final String table;

    public RoleDAO(Class<T> roleClass, String table) {
        this.roleClass = roleClass;
        this.table = table;
    }

    public List<T> findAll() {
        return FSDAOManager.createSession().list(roleClass);
    }

    public Set<RoleEntryPrivilege> getEntryPrivileges(long roleId) {
        return privileges("entry", roleId, RoleEntryPrivilege.class);
    }

    public Set<RoleESPrivilege> getESPrivileges(long roleId) {
        return privileges("es", roleId, RoleESPrivilege.class);
    }

    public Set<RoleModulePrivilege> getModulePrivileges(long roleId) {
        return privileges("module", roleId, RoleModulePrivilege.class);
    }

    public Set<RoleHomePagePrivilege> getHomePagePrivileges(long roleId) {
        return privileges("homepage", roleId, RoleHomePagePrivilege.class);
    }

    public Set<RoleDepAndCRolePrivilege> getDepAndCrolePrivileges(long roleId) {
        return privileges("depandcrole", roleId, RoleDepAndCRolePrivilege.class);
    }

    public Set<RoleTemplatePrivilege> getTemplatePrivileges(long roleId) {
        return privileges("template", roleId, RoleTemplatePrivilege.class);
    }

    public Set<RoleDataConnectionPrivilege> getDataConnectionPrivileges(long roleId) {
        return privileges("dataconnection", roleId, RoleDataConnectionPrivilege.class);
    }

    /** The privileges of the class that the role with the key holds. */
    protected <P> Set<P> privileges(String kind, Object roleKey, Class<P> privilegeClass) {
        // Example: privileges("entry", 5L, RoleEntryPrivilege.class) on "customrole" reads
        // "customrole_entry" and loads a RoleEntryPrivilege for each row whose role value equals
        // 5.
        DAOSession session = FSDAOManager.createSession();
        // A LinkedHashSet keeps the order of the relation rows and holds each equal privilege only
        // once.
        Set<P> privileges = new LinkedHashSet<P>();
        for (RelationObject row : session.listRelations(table + "_" + kind)) {
            Object privilegeId = row.getValue(privilegeClass);
            // Rows whose privilege id is absent or is not a Number are skipped, as are rows of
            // other roles.
            if (ComparatorUtils.equals(row.getValue(roleClass), roleKey) && privilegeId instanceof Number) {
                P privilege = session.load(privilegeClass, ((Number) privilegeId).longValue());
                // A row whose privilege cannot be loaded yields null and is left out of the
                // result.
                if (privilege != null) {
                    privileges.add(privilege);
                }
            }
        }
        return privileges;
    }

    /** Replaces the role's privileges of the kind, storing each given one. */
    public void setPrivileges(String kind, Object roleKey, Collection<?> privileges) throws Exception {
        DAOSession session = FSDAOManager.createSession();
        // Clearing comes first, so an empty collection removes all of the role's privileges of
        // that kind.
        clear(session, kind, roleKey);
        for (Object privilege : privileges) {
            // The privilege is saved before its id is read, so the relation row takes the id that
            // the object holds after the save.
            session.saveOrUpdate(privilege);
            // getId is found by reflection, so each privilege needs a public no-argument getId();
            // if the call throws, the old rows are already gone and only the privileges before it
            // have been written.
            Object id = privilege.getClass().getMethod("getId").invoke(privilege);
            session.saveRelation(table + "_" + kind, new RelationObject().put(roleClass, roleKey).put(privilege.getClass(), id));
        }
    }

    /** Deletes the role and the rows that give it privileges. */
    public void delete(long roleId) {
        DAOSession session = FSDAOManager.createSession();
        // The role row is removed first, then every kind's rows keyed by this numeric id; rows
        // keyed by a name stay untouched.
        session.deleteByPrimaryKey(roleClass, roleId);
        for (String kind : KINDS) {
            clear(session, kind, roleId);
        }
    }

    /**
     * Shared by setPrivileges and delete: it scans the whole relation table inside the caller's
     * session and deletes each row whose role value equals the key.
     */
    private void clear(DAOSession session, String kind, Object roleKey) {
        for (RelationObject row : session.listRelations(table + "_" + kind)) {
            if (ComparatorUtils.equals(row.getValue(roleClass), roleKey)) {
                session.deleteRelation(table + "_" + kind, row);
            }
        }
    }
}
