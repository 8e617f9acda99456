/*
 * Gathers one user's data from table data rows. The id, user name and password are fixed at
 * construction, and the other scalar fields come from setters. Each row can add a
 * department-and-post pair and custom role names. These collect in insertion-ordered sets, so a
 * pair or name seen in several rows is kept once, in first-seen order.
 */
package com.fr.fs.cache.tabledata;

import java.util.LinkedHashSet;
import java.util.Set;

/** A user read from table data, with the company and custom roles of all its rows. */
public class TableDataUser {
    private long id;
    private String userName;
    private String password;
    private String name;
    private String email;
    private String mobile;
    private String roleValue;
    private String departmentValue;
    private long departmentPid;
    private String postValue;
    /**
     * Deduplicates through DepartmentNameAndPostName equality, so the same department string and
     * post from two rows leave one entry.
     */
    private final Set<DepartmentNameAndPostName> companyRoleSet = new LinkedHashSet<DepartmentNameAndPostName>();
    /**
     * Role names are kept once each, in the order first added.
     */
    private final Set<String> customRoleSet = new LinkedHashSet<String>();

    public TableDataUser(long id, String userName, String password) {
        this.id = id;
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRoleValue() {
        return roleValue;
    }

    public void setRoleValue(String roleValue) {
        this.roleValue = roleValue;
    }

    public void setDepartmentValue(String departmentValue) {
        this.departmentValue = departmentValue;
    }

    public void setDepartmentPid(long departmentPid) {
        this.departmentPid = departmentPid;
    }

    public void setPostValue(String postValue) {
        this.postValue = postValue;
    }

    /**
     * Returns the live set rather than a copy, so changes made by the caller alter this user's
     * company roles.
     */
    public Set<DepartmentNameAndPostName> getCompanyRoleSet() {
        return companyRoleSet;
    }

    /** The department is its name followed by its parent id. */
    public void addCompanyRole(String departmentName, String postName) {
        // Adding ("Sales-1", "Manager") twice leaves a single entry, because the second add finds
        // an equal pair already present.
        companyRoleSet.add(new DepartmentNameAndPostName(departmentName, postName));
    }

    /** A copy, which the caller may change. */
    public Set<String> getCustomRoleSet() {
        return new LinkedHashSet<String>(customRoleSet);
    }

    public void addCustomRole(String roleName) {
        // A name already present is ignored.
        customRoleSet.add(roleName);
    }
}
