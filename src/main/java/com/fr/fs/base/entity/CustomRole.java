/*
 * A plain entity for a role defined by name, with a description, a sort index and a sync flag; it
 * is built either from an id alone or from a name and description.
 */
package com.fr.fs.base.entity;

/** Sync marks a role that the table data sync created. */
public class CustomRole {
    /**
     * Stays -1 when built from a name and description until setId assigns one; when built from an
     * id, the name stays null.
     */
    private long id = -1;
    private String rolename;
    private String description;
    private long sortindex;
    private boolean sync;

    public CustomRole(long id) {
        this.id = id;
    }

    public CustomRole(String rolename, String description) {
        this.rolename = rolename;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public long getSortindex() {
        return sortindex;
    }

    public void setSortindex(long sortindex) {
        this.sortindex = sortindex;
    }

    public boolean isSync() {
        return sync;
    }

    /**
     * Returns the same field as isSync, so both read the flag that setSync sets.
     */
    public boolean isSyncRole() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
