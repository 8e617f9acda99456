/*
 * Keeps an in-memory table of custom roles, keyed by role id. Each id maps to a RoleCacheInfo
 * holding the role's name, sort index, sync flag and its sets of entry, embedded-report, module,
 * home-page, department/role, template, data-connection and plate privileges. The table is filled
 * lazily: the getAll readers, containCache and getSRoleName first call initCache, which loads
 * every role with all its privilege sets, but only while the table is empty, so emptiness also
 * means "not loaded yet". Whole-table work runs under the table's own monitor, which Hashtable's
 * methods also use; single-role writes take a per-id lock object from IDLockCreator, and readers
 * lock the RoleCacheInfo itself. The refresh and contain*Privilege methods work on the table as it
 * stands and never trigger a load.
 */
package com.fr.fs.cache;

import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.control.dao.tabledata.TableDataCustomRoleDAO;
import com.fr.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自定义角色缓存
 */
public class CustomRoleCache {

    /**
     * Maps each role id to its cached data. Hashtable synchronizes each call on the table itself,
     * so the synchronized (ROLE_MAP) blocks below also hold off single get, put and remove calls
     * from other threads. An empty table is read as "not loaded", so when the store holds no
     * roles, every call that reaches initCache queries the store again.
     */
    private static final Map<Long, RoleCacheInfo> ROLE_MAP = new Hashtable<Long, RoleCacheInfo>(128);

    /**
     * Hands out the lock object that cacheNew, cacheUpdate and removeCache use for one role id;
     * each getIDLock call is paired with a releaseIDLock call in a finally block.
     */
    private static final IDLockCreator CUSTOM_ROLE_ID_LOCK_CREATOR = new IDLockCreator();


    /**
     * 是否已经缓存
     *
     * @param customRoleId customRoleId
     * @return 是否已经缓存
     */
    public static boolean containCache(long customRoleId) {
        // A failed load is swallowed here, so while the store cannot be read the answer is false
        // for every id rather than an exception.
        try {
            CustomRoleCache.initCache();
        } catch (Exception ignored) {

        }
        return ROLE_MAP.containsKey(Long.valueOf(customRoleId));
    }

    /**
     * 初始化缓存
     *
     * @throws Exception Exception 抛出异常
     */
    public static void initCache() throws Exception {
        // Holding the table's monitor makes the empty check and the load one step, so two first
        // callers cannot both load, and other threads' get calls wait until the load ends.
        synchronized (ROLE_MAP) {
            if (ROLE_MAP.isEmpty()) {
                try {
                    // 从数据库中得到所有的角色集合
                    List<CustomRole> allCustomRoleList =
                            FSConfig.getProviderInstance().getControl().getCustomRoleDAO().findAll();

                    // A null result from findAll leaves the table empty, so the next call that
                    // reaches initCache tries again.
                    if (allCustomRoleList != null) {
                        // Roles are cached one after another, each with all its privilege kinds;
                        // an exception on any role leaves the roles before it in the table until
                        // the catch below removes them.
                        for (CustomRole customRole : allCustomRoleList) {
                            cache(customRole);
                        }
                    }
                } catch (Exception e) {
                    // 抛异常要清空，因为这也是一个一次性的初始化
                    ROLE_MAP.clear();
                    // The exception is rethrown after the table is cleared; callers that wrap
                    // initCache in an empty catch carry on with an empty table.
                    throw e;
                }
            }
        }
    }

    /**
     * 获取所有自定义角色
     */
    public static List<CustomRole> getAllCustomRole() {
        try {
            initCache();
        } catch (Exception ignored) {
        }

        // The list is new on every call, so callers may change it without touching the cache.
        List<CustomRole> roleList = new ArrayList<CustomRole>();

        // The table's monitor keeps other threads from changing it while it is iterated.
        synchronized (ROLE_MAP) {
            // Iteration follows the Hashtable's own order, not sort index or name. Each CustomRole
            // built here is a new object carrying only the id, name, sort index and sync flag, and
            // none of the cached privilege sets.
            for (Long id : ROLE_MAP.keySet()) {
                long roleId = id.longValue();
                CustomRole customRole = new CustomRole(roleId);
                // roleId is boxed back to a Long for the lookup; the entry is still present
                // because the monitor held since the keySet read stops other threads from removing
                // it.
                RoleCacheInfo cacheInfo = ROLE_MAP.get(roleId);
                customRole.setRolename(cacheInfo.name);
                customRole.setSortindex(cacheInfo.getSortIndex());
                customRole.setSync(cacheInfo.isSync());
                roleList.add(customRole);
            }
        }

        return roleList;
    }

    /**
     * Builds a full RoleCacheInfo for one role and stores it under the role's id, replacing any
     * entry already there; a null role is skipped. It is called only from initCache, which already
     * holds the table's monitor.
     */
    private static void cache(CustomRole customRole) throws Exception {
        if (customRole == null) {
            return;
        }
        RoleCacheInfo cacheInfo = createSRoleCacheInfo(customRole);

        ROLE_MAP.put(customRole.getId(), cacheInfo);
    }

    /**
     * 缓存新角色
     *
     * @param customRole customRole
     * @throws Exception Exception 抛出异常
     */
    public static void cacheNew(CustomRole customRole) throws Exception {
        // Adds an entry with only the role name; no privileges are loaded and the sort index and
        // sync flag are not set here. An id that is already cached is left as it is. Unlike
        // cacheUpdate, this method does not call initCache first.
        if (customRole == null) {
            return;
        }

        // 获取锁
        final Object lock = CUSTOM_ROLE_ID_LOCK_CREATOR.getIDLock(customRole.getId());
        // releaseIDLock runs in finally, so the lock is handed back on the early return below and
        // on an exception too.
        try {
            synchronized (lock) {

                // A second cacheNew for an id that is already cached leaves the first entry, and
                // its name, unchanged.
                if (ROLE_MAP.containsKey(customRole.getId())) {
                    return;
                }

                RoleCacheInfo cacheInfo = new RoleCacheInfo();
                cacheInfo.name = customRole.getRolename();

                ROLE_MAP.put(customRole.getId(), cacheInfo);
            }
        } finally {
            // 释放锁
            CUSTOM_ROLE_ID_LOCK_CREATOR.releaseIDLock();
        }
    }

    /**
     * 缓存更新
     *
     * @param record record
     * @throws Exception Exception 抛出异常
     */
    public static void cacheUpdate(CustomRole record) throws Exception {
        // A null record is ignored. Unlike in the readers, a failed load is not swallowed here:
        // initCache's exception reaches the caller before any lock is taken.
        if (record == null) {
            return;
        }

        // The cache is loaded first, else a new entry would keep it from loading the others.
        initCache();
        // 获取锁
        final Object lock = CUSTOM_ROLE_ID_LOCK_CREATOR.getIDLock(record.getId());
        try {
            synchronized (lock) {
                // An existing entry is changed in place, so its privilege sets stay. A new entry
                // gets only the name and sort index: a record with id 5, name "Sales" and sort
                // index 3 that is not cached becomes an entry with those two values and no
                // privileges loaded. The sync flag is not copied from the record.
                RoleCacheInfo cacheInfo = ROLE_MAP.get(record.getId());
                if (cacheInfo == null) {
                    cacheInfo = new RoleCacheInfo();
                }
                cacheInfo.name = record.getRolename();
                cacheInfo.setSortIndex(record.getSortindex());

                // A cached role's entry is stored back under the same key; a role not cached yet
                // is added.
                ROLE_MAP.put(record.getId(), cacheInfo);
            }
        } finally {
            // 释放锁
            CUSTOM_ROLE_ID_LOCK_CREATOR.releaseIDLock();
        }
    }

    /**
     * 获得服务器角色名称
     */
    public static String getSRoleName(long customRoleId) {
        // Returns null for an id that is not in the table, including when the load failed. The
        // name is read under the entry's monitor, the same monitor refreshCustomRoleName writes
        // under.
        try {
            initCache();
        } catch (Exception ignored) {
        }
        RoleCacheInfo cacheInfo = ROLE_MAP.get(customRoleId);
        if (cacheInfo == null) {
            return null;
        }
        synchronized (cacheInfo) {
            return cacheInfo.name;
        }
    }

    /**
     * 创建服务器角色
     */
    private static RoleCacheInfo createSRoleCacheInfo(CustomRole customRole) throws Exception {
        // Loads the role's privileges one kind at a time. An exception from any loader ends the
        // method, so no partial entry is returned, and initCache then empties the whole table.
        RoleCacheInfo cacheInfo = new RoleCacheInfo();
        cacheInfo.name = customRole.getRolename();
        cacheInfo.setSync(customRole.isSync());
        cacheInfo.setSortIndex(customRole.getSortindex());

        // 菜单权限
        cacheCustomRoleEntryPrivileges(customRole, cacheInfo);

        // 嵌入式报表模块
        cacheCustomRoleESPrivileges(customRole, cacheInfo);

        // 模块权限
        cacheCustomRoleModulePrivileges(customRole, cacheInfo);

        // 首页权限
        cacheCustomRoleHomePagePrivileges(customRole, cacheInfo);

        // 加载自定义角色对部门以及自定义角色的权限
        cacheCustomRoleDeptAndCustomRolePrivileges(customRole, cacheInfo);

        // 模板权限
        cacheCustomRoleTemplatePrivileges(customRole, cacheInfo);

        // 加载自定义角色对数据连接的权限
        cacheCustomRoleDataConnectionPrivileges(customRole, cacheInfo);

        // 所有插件权限
        cacheInfo.addPrivileges4Plates(customRole.getId(), false);

        return cacheInfo;
    }

    private static void cacheCustomRoleEntryPrivileges(CustomRole customRole, RoleCacheInfo cacheInfo) throws Exception {
        Set<RoleEntryPrivilege> customRoleEntries;
        // Ids at or below -1000 are read from TableDataCustomRoleDAO by role name, and all other
        // ids from the configured custom-role DAO by id; id -1000 takes the name path and id -999
        // the id path. The module, home-page, department/role, template and data-connection
        // loaders use the same split, but the embedded-report loader does not.
        if (customRole.getId() <= -1000) {
            customRoleEntries = TableDataCustomRoleDAO.getInstance().getEntryPrivileges(customRole.getRolename());
        } else {
            customRoleEntries = FSConfig.getProviderInstance().getControl().getCustomRoleDAO().getEntryPrivileges(customRole.getId());
        }
        // A null set adds nothing. Otherwise each stored entry privilege becomes an EntryTypeAndID
        // carrying its type, entry id and its view, authorized and edit values.
        if (customRoleEntries != null) {
            for (RoleEntryPrivilege entry : customRoleEntries) {
                // 改成服务器自己的一套
                cacheInfo.entryPrivilegeSet.add(EntryTypeAndID.getInstance(entry.getType(), entry.getEntryid(),
                        entry.getView(), entry.getAuthorized(), entry.getEdit()));
            }
        }
    }

    private static void cacheCustomRoleESPrivileges(CustomRole customRole, RoleCacheInfo cacheInfo) throws Exception {
        // Always read by id from the configured DAO, whatever the id's value; only the type and
        // entry id of each privilege are kept.
        Set<RoleESPrivilege> customRoleESPrivileges =
                FSConfig.getProviderInstance().getControl().getCustomRoleDAO().getESPrivileges(customRole.getId());
        if (customRoleESPrivileges != null) {
            for (RoleESPrivilege roleESPrivilege : customRoleESPrivileges) {
                // 改成服务器自己的一套（这是自己的嵌入式报表对象，和entry是不同的）
                cacheInfo.ESPrivilegeSet.add(
                        EntryTypeAndID.getInstance(roleESPrivilege.getType(), roleESPrivilege.getEntryID()));
            }
        }
    }

    private static void cacheCustomRoleModulePrivileges(CustomRole customRole, RoleCacheInfo cacheInfo) throws Exception {
        Set<RoleModulePrivilege> customRoleModulePrivileges;
        if (customRole.getId() <= -1000) {
            customRoleModulePrivileges = TableDataCustomRoleDAO.getInstance().getModulePrivileges(customRole.getRolename());
        } else {
            customRoleModulePrivileges = FSConfig.getProviderInstance().getControl().getCustomRoleDAO().getModulePrivileges(customRole.getId());
        }
        if (customRoleModulePrivileges != null) {
            // Module privilege objects are added exactly as the DAO returned them, without
            // conversion, as are the home-page, department/role, template and data-connection
            // privileges below.
            for (RoleModulePrivilege customRoleModulePrivilege : customRoleModulePrivileges) {
                cacheInfo.moduleSet.add(customRoleModulePrivilege);
            }
        }
    }

    private static void cacheCustomRoleHomePagePrivileges(CustomRole customRole, RoleCacheInfo cacheInfo) throws Exception {
        Set<RoleHomePagePrivilege> homePagePrivilegeSet;
        if (customRole.getId() <= -1000) {
            homePagePrivilegeSet = TableDataCustomRoleDAO.getInstance().getHomePagePrivileges(customRole.getRolename());
        } else {
            homePagePrivilegeSet = FSConfig.getProviderInstance().getControl().getCustomRoleDAO().getHomePagePrivileges(customRole.getId());
        }
        if (homePagePrivilegeSet != null) {
            for (RoleHomePagePrivilege homePagePrivilege : homePagePrivilegeSet) {
                cacheInfo.homePagePrivilegeSet.add(homePagePrivilege);
            }
        }
    }

    private static void cacheCustomRoleDeptAndCustomRolePrivileges(CustomRole customRole, RoleCacheInfo cacheInfo) throws Exception {
        Set<RoleDepAndCRolePrivilege> depAndCRolePrivilegeSet;
        if (customRole.getId() <= -1000) {
            depAndCRolePrivilegeSet = TableDataCustomRoleDAO.getInstance().getDepAndCrolePrivileges(customRole.getRolename());
        } else {
            depAndCRolePrivilegeSet = FSConfig.getProviderInstance().getControl().getCustomRoleDAO().getDepAndCrolePrivileges(customRole.getId());
        }
        if (depAndCRolePrivilegeSet != null) {
            for (RoleDepAndCRolePrivilege depAndCRolePrivilege : depAndCRolePrivilegeSet) {
                cacheInfo.deptAndCustomRolePrivilegeSet.add(depAndCRolePrivilege);
            }
        }
    }

    private static void cacheCustomRoleTemplatePrivileges(CustomRole customRole, RoleCacheInfo cacheInfo) throws Exception {
        Set<RoleTemplatePrivilege> templatePrivilegeSet;
        if (customRole.getId() <= -1000) {
            templatePrivilegeSet = TableDataCustomRoleDAO.getInstance().getTemplatePrivileges(customRole.getRolename());
        } else {
            templatePrivilegeSet = FSConfig.getProviderInstance().getControl().getCustomRoleDAO().getTemplatePrivileges(customRole.getId());
        }
        if (templatePrivilegeSet != null) {
            for (RoleTemplatePrivilege templatePrivilege : templatePrivilegeSet) {
                cacheInfo.templateSet.add(templatePrivilege);
            }
        }
    }

    private static void cacheCustomRoleDataConnectionPrivileges(CustomRole customRole, RoleCacheInfo cacheInfo) throws Exception {
        Set<RoleDataConnectionPrivilege> dataConnectionPrivileges;
        if (customRole.getId() <= -1000) {
            dataConnectionPrivileges = TableDataCustomRoleDAO.getInstance().getDataConnectionPrivileges(customRole.getRolename());
        } else {
            dataConnectionPrivileges = FSConfig.getProviderInstance().getControl().getCustomRoleDAO().getDataConnectionPrivileges(customRole.getId());
        }
        if (dataConnectionPrivileges != null) {
            for (RoleDataConnectionPrivilege dataConnectionPrivilege : dataConnectionPrivileges) {
                cacheInfo.dataConnectionSet.add(dataConnectionPrivilege);
            }
        }
    }

    /**
     * 重新初始化缓存
     *
     * @throws Exception Exception 抛出异常
     */
    public static void reInitCache() throws Exception {
        // The clear and the load run under one hold of the monitor (initCache's own synchronized
        // block re-enters it), so other threads' get calls cannot see the empty table between
        // them. If the load fails, the table stays empty and the exception reaches the caller.
        synchronized (ROLE_MAP) {
            ROLE_MAP.clear();
            initCache();
        }
    }

    /**
     * 清空缓存
     */
    public static void clearCache() {
        // Does not reload: the next reader that calls initCache finds the table empty and loads
        // everything from the store again.
        synchronized (ROLE_MAP) {
            ROLE_MAP.clear();
        }
    }

    /**
     * 删除缓存
     *
     * @param id id
     */
    public static void removeCache(long id) {
        // 获取锁
        final Object lock = CUSTOM_ROLE_ID_LOCK_CREATOR.getIDLock(id);
        // Takes the lock object that getIDLock gives for this id, as cacheNew and cacheUpdate do,
        // and releases it in finally.
        try {
            synchronized (lock) {
                // Removing an id that is not cached does nothing.
                ROLE_MAP.remove(Long.valueOf(id));
            }
        } finally {
            // 释放锁
            CUSTOM_ROLE_ID_LOCK_CREATOR.releaseIDLock();
        }

    }

    /**
     * 获取所有条目权限
     */
    public static List<EntryTypeAndID> getAllEntryPrivileges(long customRoleId) {

        try {
            initCache();
        } catch (Exception ignored) {
        }

        // After the load attempt, an unknown id yields an empty list, never null.
        RoleCacheInfo cacheInfo = ROLE_MAP.get(customRoleId);
        List<EntryTypeAndID> entryTypeAndIDList = new ArrayList<EntryTypeAndID>();
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                // Each cached element is passed again through EntryTypeAndID.getInstance with its
                // five values rather than added as it is. The whole list is built while holding
                // the entry's monitor.
                for (EntryTypeAndID typeAndID : cacheInfo.entryPrivilegeSet) {
                    entryTypeAndIDList.add(
                            EntryTypeAndID.getInstance(typeAndID.getType(), typeAndID.getId(), typeAndID.getView(),
                                    typeAndID.getAuthorized(), typeAndID.getEdit()));
                }
                return entryTypeAndIDList;
            }
        }
        return entryTypeAndIDList;
    }

    /**
     * 获取所有数据连接权限
     */
    public static Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long customRoleId) {
        try {
            initCache();
        } catch (Exception ignored) {
        }

        RoleCacheInfo cacheInfo = ROLE_MAP.get(customRoleId);
        Set<RoleDataConnectionPrivilege> dataConnectionPrivilegeSet = new HashSet<RoleDataConnectionPrivilege>();
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                // Returns the cached set itself, not a copy as the list getters return; the
                // monitor is held only while the reference is read. An unknown id yields a new
                // empty HashSet.
                return cacheInfo.dataConnectionSet;
            }
        }
        return dataConnectionPrivilegeSet;
    }

    /**
     * 获取所有模板权限
     */
    public static List<RoleTemplatePrivilege> getAllTemplatePrivileges(long customRoleId) {
        try {
            initCache();
        } catch (Exception ignored) {
        }

        RoleCacheInfo cacheInfo = ROLE_MAP.get(customRoleId);
        List<RoleTemplatePrivilege> templatePrivilegeList = new ArrayList<RoleTemplatePrivilege>();
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                // Copies the template privileges into a new list under the entry's monitor; an
                // unknown id yields an empty list.
                for (RoleTemplatePrivilege privilege : cacheInfo.templateSet) {
                    templatePrivilegeList.add(privilege);
                }
                return templatePrivilegeList;
            }
        }
        return templatePrivilegeList;
    }

    /**
     * 获取所有部门角色权限
     */
    public static List<RoleDepAndCRolePrivilege> getAllDepAndCRolePrivileges(long customRoleId) {
        try {
            initCache();
        } catch (Exception ignored) {
        }

        RoleCacheInfo cacheInfo = ROLE_MAP.get(customRoleId);
        List<RoleDepAndCRolePrivilege> list = new ArrayList<RoleDepAndCRolePrivilege>();
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                // Copies the set into a new list under the entry's monitor; an unknown id yields
                // an empty list.
                for (RoleDepAndCRolePrivilege privilege : cacheInfo.deptAndCustomRolePrivilegeSet) {
                    list.add(privilege);
                }
            }
        }
        return list;
    }

    /**
     * 获取所有部门角色权限 描述信息
     *
     * @param customRoleId customRoleId
     * @return List
     */
    @SuppressWarnings("unchecked")
    public static List<String> getAllDepAndCRolePrivilegeDescriptions(long customRoleId) {
        try {
            initCache();
        } catch (Exception ignored) {
        }

        RoleCacheInfo cacheInfo = ROLE_MAP.get(customRoleId);
        List<String> descriptionList = new ArrayList<String>();
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                // Each description is the type joined directly to getDeporcroleid() with no
                // separator, so type 2 and id 15 give "215".
                for (RoleDepAndCRolePrivilege privilege : cacheInfo.deptAndCustomRolePrivilegeSet) {
                    descriptionList.add(
                            privilege.getType() + "" + privilege.getDeporcroleid());
                }
            }
            return descriptionList;
        }
        return descriptionList;
    }

    /**
     * 获取所有部门角色权限
     */
    @SuppressWarnings("unchecked")
    public static List getAllDepAndCRolePrivileges(long customRoleId, boolean getObject) throws JSONException {

        try {
            initCache();
        } catch (Exception ignored) {
        }

        RoleCacheInfo cacheInfo = ROLE_MAP.get(customRoleId);
        List list = new ArrayList();

        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                for (RoleDepAndCRolePrivilege privilege : cacheInfo.deptAndCustomRolePrivilegeSet) {
                    // When getObject is true the privilege objects are added. When it is false the
                    // same type-plus-id strings as in getAllDepAndCRolePrivilegeDescriptions are
                    // added, so type 1 and id 7 give "17".
                    if (getObject) {
                        list.add(privilege);
                    } else {
                        list.add(
                                privilege.getType() + "" + privilege.getDeporcroleid());
                    }
                }
            }
        }

        return list;
    }

    /**
     * 获取所有嵌入式报表权限的描述信息
     *
     * @param roleID roleID
     * @return List
     */
    @SuppressWarnings("Duplicates")
    public static List<String> getAllESPrivilegeDescriptions(long roleID) {
        try {
            initCache();
        } catch (Exception ignored) {
        }

        RoleCacheInfo cacheInfo = ROLE_MAP.get(roleID);
        List<String> description = new ArrayList<String>();
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                for (EntryTypeAndID esPrivilege : cacheInfo.ESPrivilegeSet) {
                    // The type is joined to the entry id with no separator, so type 3 and id 40
                    // give "340"; an unknown role yields an empty list.
                    description.add(esPrivilege.getType() + "" + esPrivilege.getId());
                }
                return description;
            }
        }
        return description;
    }

    /**
     * 获取所有模块权限
     */
    public static List<RoleModulePrivilege> getAllModulePrivileges(long customRoleId) {
        try {
            initCache();
        } catch (Exception ignored) {
        }

        RoleCacheInfo cacheInfo = ROLE_MAP.get(customRoleId);
        List<RoleModulePrivilege> modulePrivilegeList = new ArrayList<RoleModulePrivilege>();
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                // Copies the module privileges into a new list under the entry's monitor; an
                // unknown id yields an empty list.
                for (RoleModulePrivilege privilege : cacheInfo.moduleSet) {
                    modulePrivilegeList.add(privilege);
                }
            }
            return modulePrivilegeList;
        }
        return modulePrivilegeList;
    }

    /**
     * 获取所有首页权限
     */
    public static List<RoleHomePagePrivilege> getAllHomePagePrivileges(long customRoleId) {
        try {
            initCache();
        } catch (Exception ignored) {
        }

        RoleCacheInfo cacheInfo = ROLE_MAP.get(customRoleId);
        List<RoleHomePagePrivilege> homePagePrivilegeList = new ArrayList<RoleHomePagePrivilege>();
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                for (RoleHomePagePrivilege privilege : cacheInfo.homePagePrivilegeSet) {
                    // Only home-page privileges with a view value above zero are returned; one
                    // with view 0 stays cached but is left out of the list.
                    if (privilege.getView() > 0) {
                        homePagePrivilegeList.add(privilege);
                    }
                }
            }
            return homePagePrivilegeList;
        }
        return homePagePrivilegeList;
    }

    /**
     * 给定插件名获取该插件下所有权限名
     */
    public static List<String> getAllPrivilegesWithPlateName(long customRoleId, String name) {
        try {
            initCache();
        } catch (Exception ignored) {
        }

        RoleCacheInfo cacheInfo = ROLE_MAP.get(customRoleId);
        List<String> privilegeNameList = new ArrayList<String>();
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                Set<String> privilegeNameSet = cacheInfo.getPlatePrivilege(name);
                // A plate name with no cached privilege set returns null, whereas an unknown role
                // id returns an empty list.
                if (privilegeNameSet == null) {
                    return null;
                }
                for (String privilegeName : privilegeNameSet) {
                    privilegeNameList.add(privilegeName);
                }
                return privilegeNameList;
            }
        }
        return privilegeNameList;
    }

    // 更新与查询分开
    /**
     * 刷新自定义角色名
     *
     * @param customRoleId   customRoleId
     * @param customRoleName customRoleName
     */
    public static void refreshCustomRoleName(long customRoleId, String customRoleName) {
        // Changes only an entry that is already cached. An unknown id, or a table not yet loaded,
        // is left unchanged, because this method does not call initCache. The name is written
        // under the entry's monitor, which getSRoleName also takes.
        RoleCacheInfo cacheInfo = ROLE_MAP.get(customRoleId);
        if (cacheInfo != null) {
            synchronized (cacheInfo) {
                cacheInfo.name = customRoleName;
            }
        }
    }

    /**
     * 刷新角色的模块权限
     *
     * @param customRoleId       customRoleId 角色ID
     * @param modulePrivilegeSet modulePrivilegeSet 模块权限
     */
    public static void refreshModulePrivileges(long customRoleId, Set<RoleModulePrivilege> modulePrivilegeSet) {
        // The change is done by RoleCacheUtils on the table as it stands; no load is triggered, so
        // an empty table stays empty.
        RoleCacheUtils.refreshModulePrivileges(ROLE_MAP, customRoleId, modulePrivilegeSet);
    }

    /**
     * 刷新角色的模块权限
     *
     * @param customRoleName     customRoleName 角色名
     * @param modulePrivilegeSet modulePrivilegeSet 模块权限
     */
    public static void refreshModulePrivileges(String customRoleName, Set<RoleModulePrivilege> modulePrivilegeSet) {
        // Same as the id overload, but passes the role name to RoleCacheUtils instead of the id.
        RoleCacheUtils.refreshModulePrivileges(ROLE_MAP, customRoleName, modulePrivilegeSet);
    }

    /**
     * 刷新角色的首页权限
     *
     * @param customRoleId   customRoleId 角色ID
     * @param homePageIdSet： 首页权限
     */
    public static void refreshHomePagePrivileges(long customRoleId, Set<RoleHomePagePrivilege> homePageIdSet) {
        RoleCacheUtils.refreshHomePagePrivileges(ROLE_MAP, customRoleId, homePageIdSet);
    }

    /**
     * 刷新角色的首页权限
     *
     * @param customRoleName customRoleName 角色名
     * @param homePageIdSet： 首页权限
     */
    public static void refreshHomePagePrivileges(String customRoleName, Set<RoleHomePagePrivilege> homePageIdSet) {
        RoleCacheUtils.refreshHomePagePrivileges(ROLE_MAP, customRoleName, homePageIdSet);
    }

    /**
     * 刷新对指定插件的权限
     */
    public static void refreshPrivilegesWithPlateName(long customRoleId, Set<RelationObject> privilegeSet,
                                                      String plateName) {
        // Passes the role id, the new privileges and the plate name on to RoleCacheUtils; these
        // privileges are the ones getAllPrivilegesWithPlateName later reads by plate name.
        RoleCacheUtils.refreshPlatePrivileges(ROLE_MAP, customRoleId, privilegeSet, plateName);
    }

    /**
     * 刷新角色的条目权限
     */
    public static void refreshEntryPrivileges(long customRoleId, Set<RoleEntryPrivilege> entrySet) {
        RoleCacheUtils.refreshEntryPrivileges(ROLE_MAP, customRoleId, entrySet);
    }

    /**
     * 刷新角色的条目权限
     */
    public static void refreshEntryPrivileges(String name, Set<RoleEntryPrivilege> entrySet) {
        RoleCacheUtils.refreshEntryPrivileges(ROLE_MAP, name, entrySet);
    }

    /**
     * 刷新角色的模板权限
     */
    public static void refreshTemplatePrivileges(long functionId, Set<RoleTemplatePrivilege> templatePrivilegeSet) {
        RoleCacheUtils.refreshTemplatePrivileges(ROLE_MAP, functionId, templatePrivilegeSet);
    }

    /**
     * 刷新角色的模板权限
     */
    public static void refreshTemplatePrivileges(String functionName,
                                                 Set<RoleTemplatePrivilege> templatePrivilegeSet) {
        RoleCacheUtils.refreshTemplatePrivileges(ROLE_MAP, functionName, templatePrivilegeSet);

    }

    /**
     * 刷新角色对部门及自定义角色的权限
     */
    public static void refreshDepAndCRolePrivileges(long customRoleId, Set<RoleDepAndCRolePrivilege> privileges) {
        RoleCacheUtils.refreshDepAndCRolePrivileges(ROLE_MAP, customRoleId, privileges);
    }

    /**
     * 刷新角色对部门及自定义角色的权限
     */
    public static void refreshDepAndCRolePrivileges(String customRoleName, Set<RoleDepAndCRolePrivilege> privileges) {
        RoleCacheUtils.refreshDepAndCRolePrivileges(ROLE_MAP, customRoleName, privileges);
    }

    /**
     * 刷新自定义角色数据连接权限
     *
     * @param customRoleId customRoleId
     * @param privileges   privileges
     */
    public static void refreshDataConnectionPrivileges(long customRoleId, Set<RoleDataConnectionPrivilege> privileges) {
        RoleCacheUtils.refreshDataConnectionPrivileges(ROLE_MAP, customRoleId, privileges);
    }

    /**
     * 刷新自定义角色数据连接权限
     */
    public static void refreshDataConnectionPrivileges(String roleName,
                                                       Set<RoleDataConnectionPrivilege> privileges) {
        RoleCacheUtils.refreshDataConnectionPrivileges(ROLE_MAP, roleName, privileges);
    }

    /**
     * 刷新角色对嵌入式报表模块的权限
     */
    public static void refreshESPrivileges(long roleId, Set<RoleESPrivilege> esPrivilegeSet) {
        // Only an id overload exists for embedded-report privileges, matching the loader, which
        // reads them by id only.
        RoleCacheUtils.refreshESPrivileges(ROLE_MAP, roleId, esPrivilegeSet);
    }

    /**
     * 是否包含模块权限
     */
    public static boolean containModulePrivilege(long customRoleId, long modulePrivilegeId) {
        // Checked by RoleCacheUtils against the table as it stands; unlike the getAll methods,
        // this does not call initCache.
        return RoleCacheUtils.containModulePrivilege(ROLE_MAP, customRoleId, modulePrivilegeId);
    }

    /**
     * 是否包含首页权限
     *
     * @param customRoleId  customRoleId
     * @param homePageIndex homePageIndex
     * @return 是否包含
     */
    public static boolean containHomePagePrivilege(long customRoleId, long homePageIndex) {
        return RoleCacheUtils.containHomePagePrivilege(ROLE_MAP, customRoleId, homePageIndex);
    }

    /**
     * 是否包含插件
     */
    public static boolean containPlatePrivilege(long customRoleId, long modulePrivilegeId, String plateName) {
        return RoleCacheUtils.containPlatePrivilege(ROLE_MAP, customRoleId, modulePrivilegeId, plateName);
    }

    /**
     * 是否包含菜单条目项
     */
    public static boolean containEntryPrivilege(long customRoleId, int type, long entryId) {
        // Like the other contain checks, this is answered from the table as it stands, without a
        // load.
        return RoleCacheUtils.containEntryPrivilege(ROLE_MAP, customRoleId, type, entryId);
    }

    // 刷新角色单个条目的排序
    public static void refreshEntryPrivileges(long roleId, int entryType, long entryid, long sortindex) {
        // Overload that also takes an entry type, entry id and sort index, passed on to
        // RoleCacheUtils together with the role id.
        RoleCacheUtils.refreshEntryPrivileges(ROLE_MAP, roleId, entryType, entryid, sortindex);
    }

    // 把所有缓存角色的sortindex置为0
    public static void resetSortIndex() {
        // Changes every cached entry in place under the table's monitor, without the per-id locks
        // or the entry monitors; the database is not touched.
        synchronized (ROLE_MAP) {
            for (RoleCacheInfo roleCacheInfo : ROLE_MAP.values()) {
                // getAllCustomRole then reports 0 for every cached role until cacheUpdate or a
                // reload sets a new value.
                roleCacheInfo.setSortIndex(0);
            }
        }
    }


}
