/*
 * Stores users as entities. Their custom roles, department-and-post jobs and login status are rows
 * of three relation tables, each found by scanning the whole table. Privilege queries merge the
 * privileges of the user's custom roles, taken from CustomRoleCache, with those of every company
 * role that covers one of the user's jobs. The root login is not a stored user: its id equals the
 * super custom role's id, and it gets every role's privileges and passes every check. Password
 * changes made through update are reported to FSMonitor after the save.
 */
package com.fr.fs.control;

import com.fr.data.dao.DAOSession;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSMonitor;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.dao.FSDAOManager;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.privilege.PrivilegeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** Users with their roles, departments, posts and privileges; the root login is not stored: its id is the super custom role's. */
public class UserControl {
    /**
     * Package-visible so that CustomRoleControl and CompanyRoleControl scan the same relation
     * tables.
     */
    static final String USER_CUSTOM_ROLE = "user_customrole";
    static final String USER_COMPANY_ROLE = "user_companyrole";
    /** The login users that the settings keep. */
    private static final String LOGIN_USER = "login_user";

    private static final UserControl INSTANCE = new UserControl();

    private UserControl() {
    }

    public static UserControl getInstance() {
        return INSTANCE;
    }

    public void addUser(User user) {
        FSDAOManager.createSession().saveOrUpdate(user);
    }

    /** Deletes the user with its roles, departments and posts. */
    public void deleteUser(long id) {
        // The entity is deleted first. The custom role rows and then the job rows are then found
        // by user id and deleted one by one.
        DAOSession session = FSDAOManager.createSession();
        session.deleteByPrimaryKey(User.class, id);
        for (RelationObject row : getUserRoleSetByUserId(id)) {
            session.deleteRelation(USER_CUSTOM_ROLE, row);
        }
        for (RelationObject row : getUserJobSetByUserId(id)) {
            session.deleteRelation(USER_COMPANY_ROLE, row);
        }
    }

    public List<User> findAllUser() {
        return FSDAOManager.createSession().list(User.class);
    }

    public User getByUserName(String username) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("username", username);
        // Matches on the "username" field. The first match is returned, and an empty result gives
        // null.
        List<User> users = FSDAOManager.createSession().listByFieldValues(User.class, fields);
        return users.isEmpty() ? null : users.get(0);
    }

    public User getUser(long id) {
        return FSDAOManager.createSession().load(User.class, id);
    }

    /** The user's id (the super custom role's for the root login), or -1 when there is none. */
    public long getUser(String username) {
        // The root name is checked before any lookup, so the root login resolves to the super
        // custom role id even if a User with that name is stored.
        if (ComparatorUtils.equals(username, PrivilegeManager.getProviderInstance().getRootManagerName())) {
            return CustomRoleControl.getInstance().getSuperCustomRoleID();
        }
        User user = getByUserName(username);
        return user == null ? -1 : user.getId();
    }

    /** Updates the user; a changed password is told to the FSMonitor listeners. */
    public void update(long id, String username, String password, String realname, String mobile, String email) {
        User user = getUser(id);
        // An unknown id is ignored, and nothing is saved or reported.
        if (user == null) {
            return;
        }
        // The old password is read before the setters overwrite it. The event fires only after the
        // save and carries the new username.
        String oldPassword = user.getPassword();
        user.setUsername(username);
        user.setPassword(password);
        user.setRealname(realname);
        user.setMobile(mobile);
        user.setEmail(email);
        FSDAOManager.createSession().saveOrUpdate(user);
        if (!ComparatorUtils.equals(oldPassword, password)) {
            FSMonitor.getInstance().firePasswordModify(username, oldPassword, password);
        }
    }

    private static Set<RelationObject> rows(String table, long userId) {
        Set<RelationObject> rows = new LinkedHashSet<RelationObject>();
        // Scans every row of the table on each call and keeps those whose User value equals the
        // id.
        for (RelationObject row : FSDAOManager.createSession().listRelations(table)) {
            if (ComparatorUtils.equals(row.getValue(User.class), userId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** getValue(CustomRole.class) of a row is the role's id. */
    public Set<RelationObject> getUserRoleSetByUserId(long userId) {
        return rows(USER_CUSTOM_ROLE, userId);
    }

    /** getValue(Department.class) and getValue(Post.class) of a row are the ids. */
    public Set<RelationObject> getUserJobSetByUserId(long userId) {
        return rows(USER_COMPANY_ROLE, userId);
    }

    private static RelationObject customRoleRow(long userId, long roleId) {
        // Deleting passes a freshly built row, so the relation must match rows by their values.
        return new RelationObject().put(User.class, userId).put(CustomRole.class, roleId);
    }

    private static RelationObject jobRow(long userId, long departmentId, long postId) {
        return new RelationObject().put(User.class, userId).put(Department.class, departmentId).put(Post.class, postId);
    }

    public void addSRole(long userId, long roleId) {
        FSDAOManager.createSession().saveRelation(USER_CUSTOM_ROLE, customRoleRow(userId, roleId));
    }

    public void deleteSroleFromUser(long userId, long roleId) {
        FSDAOManager.createSession().deleteRelation(USER_CUSTOM_ROLE, customRoleRow(userId, roleId));
    }

    public void addDepartmentAndPost2User(long userId, long departmentId, long postId) {
        FSDAOManager.createSession().saveRelation(USER_COMPANY_ROLE, jobRow(userId, departmentId, postId));
    }

    public void deleteDepartmentAndPostFromUser(long userId, long departmentId, long postId) {
        FSDAOManager.createSession().deleteRelation(USER_COMPANY_ROLE, jobRow(userId, departmentId, postId));
    }

    public Set<Long> getLoginUsersID() {
        Set<Long> users = new LinkedHashSet<Long>();
        for (RelationObject row : FSDAOManager.createSession().listRelations(LOGIN_USER)) {
            // Each row's User value is cast to Long, so the table must hold Long ids.
            users.add((Long) row.getValue(User.class));
        }
        return users;
    }

    public void addLoginUser(long userId) {
        FSDAOManager.createSession().saveRelation(LOGIN_USER, new RelationObject().put(User.class, userId));
    }

    public void deleteLoginUser(long userId) {
        FSDAOManager.createSession().deleteRelation(LOGIN_USER, new RelationObject().put(User.class, userId));
    }

    /** Users given as User or id, as JSON without passwords; an unknown id is left out. */
    public JSONArray toJSONArray(Collection<?> users) throws JSONException {
        JSONArray array = JSONArray.create();
        for (Object o : users) {
            // Anything that is not a User must be a Number, which is widened to long; other types
            // throw ClassCastException.
            User user = o instanceof User ? (User) o : getUser(((Number) o).longValue());
            if (user != null) {
                array.put(JSONObject.create().put("id", user.getId()).put("username", user.getUsername())
                        .put("realname", user.getRealname()).put("email", user.getEmail()).put("mobile", user.getMobile()));
            }
        }
        return array;
    }

    private static boolean isRoot(long userId) {
        return userId == CustomRoleControl.getInstance().getSuperCustomRoleID();
    }

    /** The privileges of the user's custom roles, then of its company roles; the root login has every role. */
    private static <T> List<T> all(long userId, Function<Long, Collection<T>> ofCustomRole, Function<Long, Collection<T>> ofCompanyRole) {
        List<T> privileges = new ArrayList<T>();
        // The root login draws on every custom role, while another user draws only on the roles in
        // its membership rows.
        if (isRoot(userId)) {
            for (CustomRole role : CustomRoleControl.getInstance().getAllCustomRole()) {
                privileges.addAll(ofCustomRole.apply(role.getId()));
            }
        } else {
            for (RelationObject row : getInstance().getUserRoleSetByUserId(userId)) {
                privileges.addAll(ofCustomRole.apply((Long) row.getValue(CustomRole.class)));
            }
        }
        // The user's jobs are read once and then tested against each company role.
        Set<RelationObject> jobs = getInstance().getUserJobSetByUserId(userId);
        for (CompanyRole role : CompanyRoleControl.getInstance().getAllCompanyRole()) {
            // The root login takes every company role. Another user takes a role whose department
            // and post each match one of its jobs, or are the all-departments or all-posts
            // markers.
            if (isRoot(userId) || CompanyRoleControl.getInstance().covers(role, jobs)) {
                privileges.addAll(ofCompanyRole.apply(role.getId()));
            }
        }
        return privileges;
    }

    /** The user's entry privileges; of two for the same entry, a viewing one wins. */
    public Set<EntryTypeAndID> getAllEntryPrivileges(long userId) {
        Set<EntryTypeAndID> entries = new LinkedHashSet<EntryTypeAndID>();
        for (EntryTypeAndID entry : all(userId, CustomRoleCache::getAllEntryPrivileges, CompanyRoleControl.getInstance()::getAllEntryPrivileges)) {
            // A viewing entry first removes any equal entry, so it replaces it. A non-viewing
            // entry is kept only if no equal entry is already present. So a viewing entry followed
            // by a non-viewing one keeps the viewing entry.
            if (entry.getView() != 0) {
                entries.remove(entry);
            }
            entries.add(entry);
        }
        return entries;
    }

    public Set<RoleModulePrivilege> getAllModulePrivileges(long userId) {
        // Duplicates across roles collapse by equality, in first-seen order, as in the methods
        // below.
        return new LinkedHashSet<RoleModulePrivilege>(all(userId, CustomRoleCache::getAllModulePrivileges, CompanyRoleControl.getInstance()::getAllModulePrivileges));
    }

    public Set<RoleHomePagePrivilege> getAllHomePagePrivileges(long userId) {
        return new LinkedHashSet<RoleHomePagePrivilege>(all(userId, CustomRoleCache::getAllHomePagePrivileges, CompanyRoleControl.getInstance()::getAllHomePagePrivileges));
    }

    public Set<RoleTemplatePrivilege> getAllTemplatePrivileges(long userId) {
        return new LinkedHashSet<RoleTemplatePrivilege>(all(userId, CustomRoleCache::getAllTemplatePrivileges, CompanyRoleControl.getInstance()::getAllTemplatePrivileges));
    }

    public Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long userId) {
        return new LinkedHashSet<RoleDataConnectionPrivilege>(all(userId, CustomRoleCache::getAllDataConnectionPrivileges, CompanyRoleControl.getInstance()::getAllDataConnectionPrivileges));
    }

    /** {"departmentid": id} for a department, {"id": id} for a custom role that the user may manage. */
    public JSONArray getAllDepAndCRoleInfo(long userId) throws Exception {
        JSONArray info = JSONArray.create();
        // Each description is a type digit followed by an id, and duplicates are dropped. "17"
        // gives {"departmentid": 7}, and "25" gives {"id": 5}. Any first digit other than 1 counts
        // as a custom role, and an id that is not numeric throws NumberFormatException.
        for (String description : new LinkedHashSet<String>(all(userId, CustomRoleCache::getAllDepAndCRolePrivilegeDescriptions, CompanyRoleControl.getInstance()::getAllDepAndCRolePrivileges))) {
            long id = Long.parseLong(description.substring(1));
            info.put(JSONObject.create().put(description.startsWith("1") ? "departmentid" : "id", id));
        }
        return info;
    }

    public boolean hasModulePrivilege(long userId, long moduleId) {
        // The root login passes without loading any privileges.
        if (isRoot(userId)) {
            return true;
        }
        for (RoleModulePrivilege privilege : getAllModulePrivileges(userId)) {
            // Any one privilege with the module id is enough.
            if (privilege.getModuleid() == moduleId) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user may view the entry. */
    public boolean hasEntryPrivilege(long userId, int type, long entryId) {
        if (isRoot(userId)) {
            return true;
        }
        for (EntryTypeAndID entry : getAllEntryPrivileges(userId)) {
            // The type, the id and a nonzero view flag must all match, so an entry held without
            // viewing does not count.
            if (entry.getType() == type && entry.getId() == entryId && entry.getView() != 0) {
                return true;
            }
        }
        return false;
    }
}
