package com.fr.fs.control;

import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleESPrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.CompanyRoleCacheImpl;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.dao.CompanyRoleDAO;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.web.FSConstants;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Company roles; the "all departments" department and "all posts" post match any user. Changes keep CompanyRoleCacheImpl in step. */
public class CompanyRoleControl {
    private static final CompanyRoleControl INSTANCE = new CompanyRoleControl();

    private static final long DEPARTMENT_ALL_ID = 0;

    private CompanyRoleControl() {
    }

    public static CompanyRoleControl getInstance() {
        return INSTANCE;
    }

    private static CompanyRoleDAO dao() {
        return FSConfig.getProviderInstance().getControl().getCompanyRoleDAO();
    }

    public long getDepartmentAllID() {
        return DEPARTMENT_ALL_ID;
    }

    /** The id of the "all posts" post, or -1 when it is not stored. */
    public long getPostAllID() {
        // Scans every post by name on each call.
        Post post = PostControl.getInstance().getPostByName(FSConstants.COMPANYROLE.POST_ALL_NAME);
        return post == null ? -1 : post.getId();
    }

    public CompanyRole getCompanyRole(long id) {
        return FSDAOManager.createSession().load(CompanyRole.class, id);
    }

    public List<CompanyRole> getAllCompanyRole() {
        return dao().findAll();
    }

    /** The company roles of exactly this department and post. */
    public List<CompanyRole> getJRole(long departmentId, long postId) {
        // Exact match only; roles of the "all" department or "all posts" post are not added.
        return dao().findByPostAndDepartment(postId, new Long[]{departmentId});
    }

    /** Stores the role, which gets its id. */
    public void addCompanyRole(CompanyRole role) {
        FSDAOManager.createSession().saveOrUpdate(role);
        // Cached after saving, so the cache entry carries the id just given.
        CompanyRoleCacheImpl.getInstance().cacheNew(role);
    }

    /** Deletes the role with its privileges. */
    public void deleteCompanyRole(long id) {
        dao().delete(id);
        // Removed from the store before the cache.
        CompanyRoleCacheImpl.getInstance().removeCache(id);
    }

    /** Whether the role covers one of the user's department-and-post rows. */
    boolean covers(CompanyRole role, Collection<RelationObject> jobs) {
        // Looked up once per call rather than per row.
        long postAllId = getPostAllID();
        for (RelationObject job : jobs) {
            // A role of department 0 matches any department, and one of the "all posts" post
            // matches any post; both parts must hold for the same row. An empty collection gives
            // false.
            if ((role.getDepartmentId() == DEPARTMENT_ALL_ID || ComparatorUtils.equals(job.getValue(Department.class), role.getDepartmentId()))
                    && (role.getPostId() == postAllId || ComparatorUtils.equals(job.getValue(Post.class), role.getPostId()))) {
                return true;
            }
        }
        return false;
    }

    /** The ids of the users that the role covers. */
    public Set<Long> getUsersID(int roleId) {
        CompanyRole role = getCompanyRole(roleId);
        // An unknown id gives an empty, changeable set rather than null.
        return role == null ? new LinkedHashSet<Long>() : getUsersID(role);
    }

    /** The ids of the users that the role covers, stored or not. */
    public Set<Long> getUsersID(CompanyRole role) {
        Set<Long> users = new LinkedHashSet<Long>();
        // Each row is tested on its own; a user with several matching rows is kept once. The user
        // value must be a Long for the cast.
        for (RelationObject job : FSDAOManager.createSession().listRelations(UserControl.USER_COMPANY_ROLE)) {
            if (covers(role, Collections.singleton(job))) {
                users.add((Long) job.getValue(User.class));
            }
        }
        return users;
    }

    /** Replaces the role's privileges of the kind (see RoleDAO) and caches the role anew. */
    public void setPrivileges(long roleId, String kind, Collection<?> privileges) throws Exception {
        // Stored first; the role is then reloaded so the cache takes what was saved. A role no
        // longer stored leaves the cache as it is.
        dao().setPrivileges(kind, roleId, privileges);
        CompanyRole role = getCompanyRole(roleId);
        if (role != null) {
            CompanyRoleCacheImpl.getInstance().cacheNew(role);
        }
    }

    public JSONArray toJSONArray(Collection<CompanyRole> roles) throws JSONException {
        JSONArray array = JSONArray.create();
        for (CompanyRole role : roles) {
            array.put(JSONObject.create().put("id", role.getId()).put("departmentId", role.getDepartmentId()).put("postId", role.getPostId()));
        }
        return array;
    }

    public List<EntryTypeAndID> getAllEntryPrivileges(long roleId) {
        return CompanyRoleCacheImpl.getInstance().getAllEntryPrivileges(roleId);
    }

    public List<RoleModulePrivilege> getAllModulePrivileges(long roleId) {
        return CompanyRoleCacheImpl.getInstance().getAllModulePrivileges(roleId);
    }

    public List<RoleHomePagePrivilege> getAllHomePagePrivileges(long roleId) {
        return CompanyRoleCacheImpl.getInstance().getAllHomePagePrivileges(roleId);
    }

    /** Departments (type 1) and custom roles (type 2) as type and id joined: "17" is department 7. */
    public List<String> getAllDepAndCRolePrivileges(long roleId) {
        return CompanyRoleCacheImpl.getInstance().getAllDepAndCRolePrivileges(roleId);
    }

    /** The role's embedded-report privileges as type and entry id joined. */
    public List<String> getAllESPrivilegeDescriptions(long roleId) {
        List<String> descriptions = new ArrayList<String>();
        for (RoleESPrivilege privilege : dao().getESPrivileges(roleId)) {
            // Joined as text: type 1 with entry 7 gives "17", not 8.
            descriptions.add(privilege.getType() + "" + privilege.getEntryID());
        }
        return descriptions;
    }

    public List<RoleTemplatePrivilege> getAllTemplatePrivileges(long roleId) {
        return CompanyRoleCacheImpl.getInstance().getAllTemplatePrivileges(roleId);
    }

    public Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long roleId) {
        return CompanyRoleCacheImpl.getInstance().getAllDataConnectionPrivileges(roleId);
    }
}
