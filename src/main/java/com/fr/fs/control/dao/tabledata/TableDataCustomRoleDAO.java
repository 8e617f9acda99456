/*
 * A singleton role DAO whose relation tables are "tabledata_customrole_<kind>" and whose rows are
 * keyed by role name instead of numeric id. Each getter passes the name straight to the inherited
 * privileges(), so a lookup matches only rows whose role value equals that name. There is no ES
 * getter by name. The inherited id-keyed getters, setPrivileges and delete still work on the same
 * tables with whatever key they are given.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.control.dao.RoleDAO;

import java.util.Set;

/** Privileges of table data roles (id &lt;= -1000), kept by role name. */
public class TableDataCustomRoleDAO extends RoleDAO<CustomRole> {
    private static final TableDataCustomRoleDAO INSTANCE = new TableDataCustomRoleDAO();

    /**
     * Private, so the instance from getInstance() is the only one.
     */
    private TableDataCustomRoleDAO() {
        super(CustomRole.class, "tabledata_customrole");
    }

    public static TableDataCustomRoleDAO getInstance() {
        return INSTANCE;
    }

    /**
     * Example: getEntryPrivileges("sales") reads tabledata_customrole_entry and keeps the rows
     * whose CustomRole value equals "sales".
     */
    public Set<RoleEntryPrivilege> getEntryPrivileges(String roleName) {
        return privileges("entry", roleName, RoleEntryPrivilege.class);
    }

    public Set<RoleModulePrivilege> getModulePrivileges(String roleName) {
        return privileges("module", roleName, RoleModulePrivilege.class);
    }

    public Set<RoleHomePagePrivilege> getHomePagePrivileges(String roleName) {
        return privileges("homepage", roleName, RoleHomePagePrivilege.class);
    }

    public Set<RoleDepAndCRolePrivilege> getDepAndCrolePrivileges(String roleName) {
        return privileges("depandcrole", roleName, RoleDepAndCRolePrivilege.class);
    }

    public Set<RoleTemplatePrivilege> getTemplatePrivileges(String roleName) {
        return privileges("template", roleName, RoleTemplatePrivilege.class);
    }

    public Set<RoleDataConnectionPrivilege> getDataConnectionPrivileges(String roleName) {
        return privileges("dataconnection", roleName, RoleDataConnectionPrivilege.class);
    }
}
