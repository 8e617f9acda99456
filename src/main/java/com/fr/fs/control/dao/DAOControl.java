/*
 * A singleton that holds the two role DAOs of the database mode and a setup step that stores the
 * catch-all department and post. TableDataDAOControl extends it and runs this init() first inside
 * its own, so both modes get the same base rows. The getters return the same DAO instances on
 * every call, so callers share them.
 */
package com.fr.fs.control.dao;

import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.control.CompanyRoleControl;
import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.PostControl;
import com.fr.fs.web.FSConstants;

/** The database control: all platform data in the DAO session; FSConfig picks it unless told "tabledata". */
public class DAOControl {
    private static final DAOControl INSTANCE = new DAOControl();

    private final RoleDAO<CustomRole> customRoleDAO = new RoleDAO<CustomRole>(CustomRole.class, "customrole");
    private final CompanyRoleDAO companyRoleDAO = new CompanyRoleDAO();

    /**
     * Protected rather than private so the table data control can subclass it; other code reaches
     * the instance through getInstance().
     */
    protected DAOControl() {
    }

    public static DAOControl getInstance() {
        return INSTANCE;
    }

    public RoleDAO<CustomRole> getCustomRoleDAO() {
        return customRoleDAO;
    }

    public CompanyRoleDAO getCompanyRoleDAO() {
        return companyRoleDAO;
    }

    /** Stores the "all departments" department and the "all posts" post when they are missing. */
    public void init() {
        // The all-departments row is found by its fixed id, but the all-posts row is found by
        // name, so a renamed post makes the next init() store another one.
        long allId = CompanyRoleControl.getInstance().getDepartmentAllID();
        // Each row is added only when missing, so calling init() again leaves a single row of
        // each.
        if (DepartmentControl.getInstance().getDepartment(allId) == null) {
            DepartmentControl.getInstance().addDepartment(new Department(allId, FSConstants.COMPANYROLE.DEPARTMENT_ALL_NAME, "", -2));
        }
        if (PostControl.getInstance().getPostByName(FSConstants.COMPANYROLE.POST_ALL_NAME) == null) {
            Post post = new Post();
            post.setPostname(FSConstants.COMPANYROLE.POST_ALL_NAME);
            PostControl.getInstance().addPost(post);
        }
    }
}
