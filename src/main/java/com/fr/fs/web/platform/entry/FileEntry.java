package com.fr.fs.web.platform.entry;

/** An entry of the platform's entry tree that opens a file, such as a saved schedule result. */
public class FileEntry {
    /**
     * Both ids stay -1 until set, since the constructor gives neither id nor parent.
     */
    private long id = -1;
    private long parentId = -1;
    private String displayName;
    private String description;
    private String path;

    public FileEntry(String displayName, String description, String path) {
        this.displayName = displayName;
        this.description = description;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
