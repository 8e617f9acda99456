package com.fr.fs.web;

/**
 * Constant holder; its members are read statically.
 */
public class FSConstants {

    /** Names of the "all" department and post of the company roles. */
    public interface COMPANYROLE {
        String DEPARTMENT_ALL_NAME = "All Departments";
        String POST_ALL_NAME = "All Posts";
    }
}
