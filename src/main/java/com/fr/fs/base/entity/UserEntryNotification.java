package com.fr.fs.base.entity;

/** Marks that a user's navigation below the parent entry needs an update. */
public class UserEntryNotification {
    private long id = -1;
    private String username;
    private String parentId;

    /**
     * parentId is held as text, unlike the numeric ids elsewhere. The id stays -1 until setId.
     */
    public UserEntryNotification(String username, String parentId) {
        this.username = username;
        this.parentId = parentId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
