/*
 * A plain entity pairing a post with a department, plus a description; the two ids come from the
 * constructor or the setters.
 */
package com.fr.fs.base.entity;

/** A department with a post. */
public class CompanyRole {
    /**
     * Starts at -1 until setId assigns one; the no-argument constructor also leaves post and
     * department at 0.
     */
    private long id = -1;
    private long postId;
    private long departmentId;
    private String description;

    public CompanyRole() {
    }

    public CompanyRole(long postId, long departmentId, String description) {
        this.postId = postId;
        this.departmentId = departmentId;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
