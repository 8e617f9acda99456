/*
 * Holds one role's cached privileges, one set per kind, plus a map of plate privilege ids. The
 * sets are package visible, and CompanyRoleCacheImpl and RoleCacheUtils read and replace them
 * while holding this object's monitor. addPrivileges4Plates fills the plate map by reading each
 * plate's relation table. The linked sets keep the order in which privileges were added, which the
 * entry reordering in RoleCacheUtils relies on.
 */
package com.fr.fs.cache;

import com.fr.data.dao.RelationFCMapper;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSPlate;
import com.fr.fs.PlateController;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.dao.FSDAOManager;
import com.fr.general.ComparatorUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The cached name, order and privileges of one role. */
public class RoleCacheInfo {
    /**
     * Compared by the name-based changes in RoleCacheUtils.
     */
    String name;
    final Set<EntryTypeAndID> entryPrivilegeSet = new LinkedHashSet<EntryTypeAndID>();
    /**
     * Holds only type and id, because refreshESPrivileges stores them with zero flags.
     */
    final Set<EntryTypeAndID> ESPrivilegeSet = new LinkedHashSet<EntryTypeAndID>();
    final Set<RoleModulePrivilege> moduleSet = new LinkedHashSet<RoleModulePrivilege>();
    final Set<RoleHomePagePrivilege> homePagePrivilegeSet = new LinkedHashSet<RoleHomePagePrivilege>();
    final Set<RoleDepAndCRolePrivilege> deptAndCustomRolePrivilegeSet = new LinkedHashSet<RoleDepAndCRolePrivilege>();
    final Set<RoleTemplatePrivilege> templateSet = new LinkedHashSet<RoleTemplatePrivilege>();
    final Set<RoleDataConnectionPrivilege> dataConnectionSet = new LinkedHashSet<RoleDataConnectionPrivilege>();
    /** Plate name to the ids (as text) of the role's plate privileges. */
    private final Map<String, Set<String>> platePrivileges = new HashMap<String, Set<String>>();
    private long sortIndex;
    private boolean sync;

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public Set<String> getPlatePrivilege(String plateName) {
        return platePrivileges.get(plateName);
    }

    void setPlatePrivilege(String plateName, Set<String> privilegeIds) {
        platePrivileges.put(plateName, privilegeIds);
    }

    /** Reads the role's privileges in each started plate that the plate still offers. */
    public void addPrivileges4Plates(long roleId, boolean companyRole) {
        // Chooses which value of each relation row holds the role id.
        Class roleClass = companyRole ? CompanyRole.class : CustomRole.class;
        Iterator<String> it = PlateController.plateNameIterator();
        while (it.hasNext()) {
            String plateName = it.next();
            FSPlate plate = PlateController.getPlateByName(plateName);
            RelationFCMapper mapper = companyRole ? plate.getRelationFCMapper4Company() : plate.getRelationFCMapper4Custom();
            // A plate with no mapper for this kind of role gets no map entry, so lookups for it
            // give null.
            if (mapper == null) {
                continue;
            }
            List<String> offered = plate.getAllPrivilegesID();
            Set<String> ids = new LinkedHashSet<String>();
            for (RelationObject row : FSDAOManager.createSession().listRelations(mapper.getTableName())) {
                // The privilege id is turned into text, since the plate's offered ids and the
                // cached ids are strings.
                String privilegeId = String.valueOf(row.getValue(plate.getRelationClass()));
                // Keeps the rows of this role whose id the plate still offers. roleId is boxed to
                // a Long for the compare, and a null offered list keeps none.
                if (ComparatorUtils.equals(row.getValue(roleClass), roleId) && offered != null && offered.contains(privilegeId)) {
                    ids.add(privilegeId);
                }
            }
            // Replaces any earlier set for the plate, with an empty one when no row matched.
            platePrivileges.put(plateName, ids);
        }
    }
}
