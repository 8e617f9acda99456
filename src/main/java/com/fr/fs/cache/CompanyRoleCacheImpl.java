/*
 * Keeps each company role's privileges in memory, keyed by role id, and serves copies of them. The
 * first read fills the map from the DAO of the current control and builds one RoleCacheInfo per
 * role through load; later reads only look up. Readers get lists that are copied under the role's
 * monitor, so later changes to the cache don't show in lists already returned. cacheNew and
 * removeCache keep the map in step with role creation and deletion.
 */
package com.fr.fs.cache;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.control.dao.CompanyRoleDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** Company roles' privileges, loaded on first use; an empty map is not loaded, so a failed load is retried. */
public class CompanyRoleCacheImpl {
    private static final CompanyRoleCacheImpl INSTANCE = new CompanyRoleCacheImpl();

    /**
     * A Hashtable, whose own methods lock the table itself. The bulk load uses the same monitor,
     * so removeCache waits while a load runs.
     */
    private final Map<Long, RoleCacheInfo> roleMap = new Hashtable<Long, RoleCacheInfo>();

    private CompanyRoleCacheImpl() {
    }

    public static CompanyRoleCacheImpl getInstance() {
        return INSTANCE;
    }

    private RoleCacheInfo get(long roleId) {
        synchronized (roleMap) {
            // The check and the load run under one lock, so only one thread loads while others
            // wait and then see the filled map. If the DAO has no roles, the map stays empty and
            // each call asks again.
            if (roleMap.isEmpty()) {
                try {
                    CompanyRoleDAO dao = FSConfig.getProviderInstance().getControl().getCompanyRoleDAO();
                    for (CompanyRole role : dao.findAll()) {
                        roleMap.put(role.getId(), load(dao, role.getId()));
                    }
                } catch (Exception e) {
                    // Clearing drops any roles loaded before the failure, so a half-filled map is
                    // never taken as loaded.
                    roleMap.clear();
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
            // Null for an id with no role; list turns that into an empty list.
            return roleMap.get(roleId);
        }
    }

    private static RoleCacheInfo load(CompanyRoleDAO dao, long roleId) {
        RoleCacheInfo info = new RoleCacheInfo();
        // Entry privileges become EntryTypeAndID values, so a repeated type and id keeps only the
        // first one's flags.
        info.entryPrivilegeSet.addAll(RoleCacheUtils.toEntries(dao.getEntryPrivileges(roleId)));
        info.moduleSet.addAll(dao.getModulePrivileges(roleId));
        info.homePagePrivilegeSet.addAll(dao.getHomePagePrivileges(roleId));
        info.deptAndCustomRolePrivilegeSet.addAll(dao.getDepAndCrolePrivileges(roleId));
        info.templateSet.addAll(dao.getTemplatePrivileges(roleId));
        info.dataConnectionSet.addAll(dao.getDataConnectionPrivileges(roleId));
        // true makes it read each plate's company role relation table.
        info.addPrivileges4Plates(roleId, true);
        return info;
    }

    private <T> List<T> list(long roleId, Function<RoleCacheInfo, Collection<T>> part) {
        RoleCacheInfo info = get(roleId);
        List<T> list = new ArrayList<T>();
        if (info != null) {
            // The part is read and copied while holding the role's monitor, which is the same one
            // RoleCacheUtils takes to change it. A null part, such as a plate never read, gives an
            // empty list.
            synchronized (info) {
                Collection<T> values = part.apply(info);
                if (values != null) {
                    list.addAll(values);
                }
            }
        }
        return list;
    }

    /** Adds a new role to a loaded cache; an unloaded one reads it on its load. */
    public void cacheNew(CompanyRole role) {
        synchronized (roleMap) {
            // Adding one role to an empty map would make get skip its full load, so a new role is
            // added only once the map is filled.
            if (!roleMap.isEmpty()) {
                roleMap.put(role.getId(), load(FSConfig.getProviderInstance().getControl().getCompanyRoleDAO(), role.getId()));
            }
        }
    }

    public void removeCache(long roleId) {
        // Removing the last role leaves the map empty, so the next read reloads every role.
        roleMap.remove(roleId);
    }

    public List<EntryTypeAndID> getAllEntryPrivileges(long roleId) {
        return list(roleId, info -> info.entryPrivilegeSet);
    }

    public List<RoleModulePrivilege> getAllModulePrivileges(long roleId) {
        return list(roleId, info -> info.moduleSet);
    }

    /** The home pages that the role shows (view above 0). */
    public List<RoleHomePagePrivilege> getAllHomePagePrivileges(long roleId) {
        return list(roleId, info -> {
            List<RoleHomePagePrivilege> shown = new ArrayList<RoleHomePagePrivilege>();
            for (RoleHomePagePrivilege privilege : info.homePagePrivilegeSet) {
                if (privilege.getView() > 0) {
                    shown.add(privilege);
                }
            }
            return shown;
        });
    }

    /** As type and id joined: type 1 and department 7 give "17". */
    public List<String> getAllDepAndCRolePrivileges(long roleId) {
        return list(roleId, info -> {
            List<String> descriptions = new ArrayList<String>();
            for (RoleDepAndCRolePrivilege privilege : info.deptAndCustomRolePrivilegeSet) {
                descriptions.add(privilege.getType() + "" + privilege.getDeporcroleid());
            }
            return descriptions;
        });
    }

    public List<RoleTemplatePrivilege> getAllTemplatePrivileges(long roleId) {
        return list(roleId, info -> info.templateSet);
    }

    public Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long roleId) {
        return new LinkedHashSet<RoleDataConnectionPrivilege>(list(roleId, info -> info.dataConnectionSet));
    }

    public List<String> getAllPrivilegesWithPlateName(long roleId, String plateName) {
        return list(roleId, info -> info.getPlatePrivilege(plateName));
    }
}
