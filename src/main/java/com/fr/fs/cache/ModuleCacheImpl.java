package com.fr.fs.cache;

import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.control.CompanyRoleControl;

/** The plates' privileges, held in the role caches. */
public class ModuleCacheImpl {
    private static final ModuleCacheImpl INSTANCE = new ModuleCacheImpl();

    public static ModuleCacheImpl getInstance() {
        return INSTANCE;
    }

    /** Reloads the custom roles; the company roles load again on their next read. */
    public void reInit() throws Exception {
        // Custom roles go first; if they fail, this throws before any company role entry is
        // removed.
        CustomRoleCache.reInitCache();
        for (CompanyRole role : CompanyRoleControl.getInstance().getAllCompanyRole()) {
            CompanyRoleCacheImpl.getInstance().removeCache(role.getId());
        }
    }
}
