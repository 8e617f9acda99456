/*
 * A plain entity of privilege type and entry id; the cache turns each one into a type and id pair
 * with all flags at zero.
 */
package com.fr.fs.base.entity;

/** A role's privilege on an embedded report entry. */
public class RoleESPrivilege {
    private long id = -1;
    private int type;
    private long entryID;

    public RoleESPrivilege(int type, long entryID) {
        this.type = type;
        this.entryID = entryID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public long getEntryID() {
        return entryID;
    }
}
