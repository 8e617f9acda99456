package com.fr.fs.base.entity;

/** A role's privilege to manage a department (type 1) or a custom role (type 2). */
public class RoleDepAndCRolePrivilege {
    private long id = -1;
    private int type;
    private long deporcroleid;

    /**
     * No equals is defined, so a set keeps every instance, even two with the same type and id.
     */
    public RoleDepAndCRolePrivilege(int type, long deporcroleid) {
        this.type = type;
        this.deporcroleid = deporcroleid;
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

    public long getDeporcroleid() {
        return deporcroleid;
    }
}
