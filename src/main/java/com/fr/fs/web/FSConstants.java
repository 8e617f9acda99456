package com.fr.fs.web;

/**
 * Constants of the platform's web side.
 */
public class FSConstants {

    /**
     * Names of the "all" department and post of the company roles, shown to users.
     */
    public interface COMPANYROLE {
        String DEPARTMENT_ALL_NAME = "All Departments";
        String POST_ALL_NAME = "All Posts";
    }
}
