/*
 * A plain entity, read-only apart from its id, holding a privilege type, the entry id and the
 * three flags view, authorized and edit.
 */
package com.fr.fs.base.entity;

/** A role's privilege on a menu entry; a flag of 0 is not granted. */
public class RoleEntryPrivilege {
    private long id = -1;
    private int type;
    private long entryid;
    private int view;
    private int authorized;
    private int edit;

    /**
     * The cache copies all five values into an EntryTypeAndID, so these ints are kept exactly as
     * given.
     */
    public RoleEntryPrivilege(int type, long entryid, int view, int authorized, int edit) {
        this.type = type;
        this.entryid = entryid;
        this.view = view;
        this.authorized = authorized;
        this.edit = edit;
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

    public long getEntryid() {
        return entryid;
    }

    public int getView() {
        return view;
    }

    public int getAuthorized() {
        return authorized;
    }

    public int getEdit() {
        return edit;
    }
}
