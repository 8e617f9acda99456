/*
 * A named data connection privilege whose id plays no part in equality, so a set of them holds one
 * per connection name.
 */
package com.fr.fs.base.entity;

import com.fr.general.ComparatorUtils;

/** Equal to another by the connection name. */
public class RoleDataConnectionPrivilege {
    private long id = -1;
    private String name;

    public RoleDataConnectionPrivilege(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof RoleDataConnectionPrivilege && ComparatorUtils.equals(name, ((RoleDataConnectionPrivilege) o).name);
    }

    /**
     * Matches equals: a null name hashes to 0, and two privileges with the same name hash alike
     * whatever their ids.
     */
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
