/*
 * A plain entity holding a post's name and its id, which starts at -1 until setId assigns one.
 */
package com.fr.fs.base.entity;

public class Post {
    private long id = -1;
    private String postname;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPostname() {
        return postname;
    }

    public void setPostname(String postname) {
        this.postname = postname;
    }
}
