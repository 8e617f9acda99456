/*
 * A plain entity of one platform account: user name, password, real name, email and mobile, plus
 * an id.
 */
package com.fr.fs.base.entity;

public class User {
    /**
     * Stays -1 until setId assigns one.
     */
    private long id = -1;
    private String username;
    private String password;
    private String realname;
    private String email;
    private String mobile;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * FSBridge keys its email map by this value, so two users with one name share a single entry.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
