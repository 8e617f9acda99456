/*
 * Applies privilege changes to the role caches and answers privilege checks against them. Each
 * refresh builds or takes a replacement collection and hands it to change, which finds the role by
 * id or by name and swaps the set's contents while holding that role's monitor; query does the
 * same for read-only checks. Because changes skip uncached roles, a role loaded later gets its
 * privileges from the store instead. toEntries also serves the initial load in
 * CompanyRoleCacheImpl.
 */
package com.fr.fs.cache;

import com.fr.data.dao.RelationObject;
import com.fr.fs.PlateController;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.general.ComparatorUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Changes and queries of a role cache map; an uncached role is left alone; each runs under the entry's monitor. */
public class RoleCacheUtils {

    private static void change(Map<Long, RoleCacheInfo> map, long roleId, Consumer<RoleCacheInfo> change) {
        // The lookup takes no lock on the map; only the role's own monitor is held while the
        // change runs.
        RoleCacheInfo info = map.get(roleId);
        if (info != null) {
            synchronized (info) {
                change.accept(info);
            }
        }
    }

    private static void change(Map<Long, RoleCacheInfo> map, String roleName, Consumer<RoleCacheInfo> change) {
        // The map is locked for the whole walk, so other code that locks the map can't change it
        // midway. Every role with that name is changed, taking the map lock first and then the
        // role lock.
        synchronized (map) {
            for (RoleCacheInfo info : map.values()) {
                if (ComparatorUtils.equals(info.name, roleName)) {
                    synchronized (info) {
                        change.accept(info);
                    }
                }
            }
        }
    }

    private static boolean query(Map<Long, RoleCacheInfo> map, long roleId, Predicate<RoleCacheInfo> query) {
        RoleCacheInfo info = map.get(roleId);
        // An uncached role answers false, the same as a role without the privilege.
        if (info == null) {
            return false;
        }
        synchronized (info) {
            return query.test(info);
        }
    }

    private static <T> void replace(Set<T> target, Collection<? extends T> values) {
        // Contents are swapped in place, so the set object the role holds stays the same; a null
        // collection leaves it empty.
        target.clear();
        if (values != null) {
            target.addAll(values);
        }
    }

    /** The entry privileges in the cache's own form. */
    static Set<EntryTypeAndID> toEntries(Set<RoleEntryPrivilege> entrySet) {
        Set<EntryTypeAndID> entries = new LinkedHashSet<EntryTypeAndID>();
        // Null input gives an empty set; a repeated type and id keeps the first one's flags, since
        // EntryTypeAndID compares only those two.
        if (entrySet != null) {
            for (RoleEntryPrivilege entry : entrySet) {
                entries.add(EntryTypeAndID.getInstance(entry.getType(), entry.getEntryid(), entry.getView(),
                        entry.getAuthorized(), entry.getEdit()));
            }
        }
        return entries;
    }

    public static void refreshModulePrivileges(Map<Long, RoleCacheInfo> map, long roleId, Set<RoleModulePrivilege> privileges) {
        // A null set clears the role's module privileges through replace.
        change(map, roleId, info -> replace(info.moduleSet, privileges));
    }

    public static void refreshModulePrivileges(Map<Long, RoleCacheInfo> map, String roleName, Set<RoleModulePrivilege> privileges) {
        change(map, roleName, info -> replace(info.moduleSet, privileges));
    }

    public static void refreshHomePagePrivileges(Map<Long, RoleCacheInfo> map, long roleId, Set<RoleHomePagePrivilege> privileges) {
        change(map, roleId, info -> replace(info.homePagePrivilegeSet, privileges));
    }

    public static void refreshHomePagePrivileges(Map<Long, RoleCacheInfo> map, String roleName, Set<RoleHomePagePrivilege> privileges) {
        change(map, roleName, info -> replace(info.homePagePrivilegeSet, privileges));
    }

    public static void refreshTemplatePrivileges(Map<Long, RoleCacheInfo> map, long roleId, Set<RoleTemplatePrivilege> privileges) {
        change(map, roleId, info -> replace(info.templateSet, privileges));
    }

    public static void refreshTemplatePrivileges(Map<Long, RoleCacheInfo> map, String roleName, Set<RoleTemplatePrivilege> privileges) {
        change(map, roleName, info -> replace(info.templateSet, privileges));
    }

    public static void refreshDepAndCRolePrivileges(Map<Long, RoleCacheInfo> map, long roleId, Set<RoleDepAndCRolePrivilege> privileges) {
        change(map, roleId, info -> replace(info.deptAndCustomRolePrivilegeSet, privileges));
    }

    public static void refreshDepAndCRolePrivileges(Map<Long, RoleCacheInfo> map, String roleName, Set<RoleDepAndCRolePrivilege> privileges) {
        change(map, roleName, info -> replace(info.deptAndCustomRolePrivilegeSet, privileges));
    }

    public static void refreshDataConnectionPrivileges(Map<Long, RoleCacheInfo> map, long roleId, Set<RoleDataConnectionPrivilege> privileges) {
        change(map, roleId, info -> replace(info.dataConnectionSet, privileges));
    }

    public static void refreshDataConnectionPrivileges(Map<Long, RoleCacheInfo> map, String roleName, Set<RoleDataConnectionPrivilege> privileges) {
        change(map, roleName, info -> replace(info.dataConnectionSet, privileges));
    }

    public static void refreshEntryPrivileges(Map<Long, RoleCacheInfo> map, long roleId, Set<RoleEntryPrivilege> entrySet) {
        // Converted before the swap so the cached set holds EntryTypeAndID values.
        change(map, roleId, info -> replace(info.entryPrivilegeSet, toEntries(entrySet)));
    }

    public static void refreshEntryPrivileges(Map<Long, RoleCacheInfo> map, String roleName, Set<RoleEntryPrivilege> entrySet) {
        change(map, roleName, info -> replace(info.entryPrivilegeSet, toEntries(entrySet)));
    }

    public static void refreshESPrivileges(Map<Long, RoleCacheInfo> map, long roleId, Set<RoleESPrivilege> esPrivilegeSet) {
        // Built outside the lock; each ES privilege becomes a type and id pair with all flags at
        // 0.
        final Set<EntryTypeAndID> entries = new LinkedHashSet<EntryTypeAndID>();
        if (esPrivilegeSet != null) {
            for (RoleESPrivilege privilege : esPrivilegeSet) {
                entries.add(EntryTypeAndID.getInstance(privilege.getType(), privilege.getEntryID()));
            }
        }
        change(map, roleId, info -> replace(info.ESPrivilegeSet, entries));
    }

    /** Replaces the role's privileges in a plate by the ids of the given relation rows. */
    public static void refreshPlatePrivileges(Map<Long, RoleCacheInfo> map, long roleId, Set<RelationObject> privilegeSet, String plateName) {
        final Set<String> ids = new LinkedHashSet<String>();
        if (privilegeSet != null) {
            // The plate's relation class picks the value read from each row. That value is stored
            // as text, so id 12 becomes the string 12.
            Class privilegeClass = PlateController.getRelationClassByName(plateName);
            for (RelationObject row : privilegeSet) {
                ids.add(String.valueOf(row.getValue(privilegeClass)));
            }
        }
        // Sets a new set object for the plate rather than refilling the old one. A null
        // privilegeSet leaves the plate with an empty set, not null.
        change(map, roleId, info -> info.setPlatePrivilege(plateName, ids));
    }

    /** Moves one entry of the role to the given position of its entry order. */
    public static void refreshEntryPrivileges(Map<Long, RoleCacheInfo> map, long roleId, int entryType, long entryId, long sortIndex) {
        change(map, roleId, info -> {
            // Copied to a list so one element can move, then written back through replace so the
            // linked set takes the new order.
            List<EntryTypeAndID> entries = new ArrayList<EntryTypeAndID>(info.entryPrivilegeSet);
            // The probe matches by type and id alone, whatever the stored flags; an entry the role
            // lacks leaves the order unchanged.
            int from = entries.indexOf(EntryTypeAndID.getInstance(entryType, entryId));
            if (from < 0) {
                return;
            }
            EntryTypeAndID entry = entries.remove(from);
            // sortIndex is clamped between 0 and the list size after removal. With A, B, C and A
            // moved to 5, removal leaves B, C and min(5, 2) = 2 gives B, C, A. A negative index
            // puts the entry first.
            entries.add((int) Math.max(0, Math.min(sortIndex, entries.size())), entry);
            replace(info.entryPrivilegeSet, entries);
        });
    }

    public static boolean containModulePrivilege(Map<Long, RoleCacheInfo> map, long roleId, long moduleId) {
        return query(map, roleId, info -> {
            for (RoleModulePrivilege privilege : info.moduleSet) {
                if (privilege.getModuleid() == moduleId) {
                    return true;
                }
            }
            return false;
        });
    }

    public static boolean containHomePagePrivilege(Map<Long, RoleCacheInfo> map, long roleId, long homePageId) {
        // Unlike getAllHomePagePrivileges, any view level counts here, including 0.
        return query(map, roleId, info -> {
            for (RoleHomePagePrivilege privilege : info.homePagePrivilegeSet) {
                if (privilege.getHomePageId() == homePageId) {
                    return true;
                }
            }
            return false;
        });
    }

    public static boolean containPlatePrivilege(Map<Long, RoleCacheInfo> map, long roleId, long privilegeId, String plateName) {
        // The id is turned into text to match the stored strings, so 12 finds the string 12; a
        // plate with no set gives false.
        return query(map, roleId, info -> info.getPlatePrivilege(plateName) != null
                && info.getPlatePrivilege(plateName).contains(String.valueOf(privilegeId)));
    }

    public static boolean containEntryPrivilege(Map<Long, RoleCacheInfo> map, long roleId, int type, long entryId) {
        // The probe has zero flags, but equality ignores them, so a stored entry matches whatever
        // its view, authorized or edit values are.
        return query(map, roleId, info -> info.entryPrivilegeSet.contains(EntryTypeAndID.getInstance(type, entryId)));
    }
}
