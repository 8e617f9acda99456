/*
 * Holds a company role read from a table data row, filled through setters after it is built with
 * an id. Equality uses the department name, mark, post name and parent id, and ignores id, dpId
 * and description. Two rows with different ids but the same four values therefore count as one
 * role in a hash set.
 */
package com.fr.fs.cache.tabledata;

import com.fr.general.ComparatorUtils;

/** A company role read from table data; equal by department name, mark, post name and parent id. */
public class TableDataJRole {
    private long id;
    private String dpName;
    private String dpMarkValue;
    private long dpId;
    private String postName;
    private long parentId;
    private String description = "";

    public TableDataJRole(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDpName() {
        return dpName;
    }

    public void setDpName(String dpName) {
        this.dpName = dpName;
    }

    public void setDpMarkValue(String dpMarkValue) {
        this.dpMarkValue = dpMarkValue;
    }

    public void setDpId(long dpId) {
        this.dpId = dpId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getDescription() {
        return description;
    }

    public boolean equals(Object o) {
        if (!(o instanceof TableDataJRole)) {
            return false;
        }
        TableDataJRole other = (TableDataJRole) o;
        // Parent ids are compared as primitives, so 5 and 5 match even when dpId differs.
        return ComparatorUtils.equals(dpName, other.dpName) && ComparatorUtils.equals(dpMarkValue, other.dpMarkValue)
                && ComparatorUtils.equals(postName, other.postName) && parentId == other.parentId;
    }

    public int hashCode() {
        // Only dpName and postName feed the hash, and equals compares both, so equal roles always
        // hash alike. String.valueOf turns a null field into "null" instead of throwing.
        return String.valueOf(dpName).hashCode() * 31 + String.valueOf(postName).hashCode();
    }
}
