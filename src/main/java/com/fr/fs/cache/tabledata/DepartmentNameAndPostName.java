/*
 * Holds an immutable pair of a department string and a post name, taken from table data. Two pairs
 * are equal when both fields are equal, and equal pairs get the same hash, so a hash set keeps one
 * entry per department and post.
 */
package com.fr.fs.cache.tabledata;

import com.fr.general.ComparatorUtils;

/** A department (name followed by parent id) with a post name, from a table data row. */
public class DepartmentNameAndPostName {
    private final String departmentName;
    private final String postName;

    public DepartmentNameAndPostName(String departmentName, String postName) {
        this.departmentName = departmentName;
        this.postName = postName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getPostName() {
        return postName;
    }

    public boolean equals(Object o) {
        return o instanceof DepartmentNameAndPostName
                && ComparatorUtils.equals(departmentName, ((DepartmentNameAndPostName) o).departmentName)
                && ComparatorUtils.equals(postName, ((DepartmentNameAndPostName) o).postName);
    }

    public int hashCode() {
        // Equal pairs agree on both fields, so they hash the same. A null field counts as 0: a
        // null department with post "Clerk" hashes to "Clerk".hashCode().
        return (departmentName == null ? 0 : departmentName.hashCode()) * 31 + (postName == null ? 0 : postName.hashCode());
    }
}
