/*
 * A plain entity for one node of a department tree, linked to its parent by pid and carrying the
 * parent's name, which only setParentName fills.
 */
package com.fr.fs.base.entity;

/** A pid of -1 means no parent; the "all departments" entry has id 0. */
public class Department {
    private long id = -1;
    private String name;
    private String description;
    private String parentName;
    private long pid;

    /**
     * Delegates with id -1, so a department built this way keeps -1 until setId is called.
     */
    public Department(String name, String description, long pid) {
        this(-1, name, description, pid);
    }

    public Department(long id, String name, String description, long pid) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.pid = pid;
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

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
