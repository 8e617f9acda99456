/*
 * Company roles stored under the "companyrole" tables, with the inherited privilege lookups and a
 * filter that loads every stored role and keeps those matching one post and any of a set of
 * departments.
 */
package com.fr.fs.control.dao;

import com.fr.fs.base.entity.CompanyRole;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompanyRoleDAO extends RoleDAO<CompanyRole> {

    public CompanyRoleDAO() {
        super(CompanyRole.class, "companyrole");
    }

    /** The company roles with the given post in one of the given departments. */
    public List<CompanyRole> findByPostAndDepartment(long postId, Long[] departmentIds) {
        // A null departmentIds throws NullPointerException here; an empty array gives an empty
        // result, because no role's department can match.
        List<Long> departments = Arrays.asList(departmentIds);
        List<CompanyRole> roles = new ArrayList<CompanyRole>();
        for (CompanyRole role : findAll()) {
            if (role.getPostId() == postId && departments.contains(role.getDepartmentId())) {
                roles.add(role);
            }
        }
        return roles;
    }
}
