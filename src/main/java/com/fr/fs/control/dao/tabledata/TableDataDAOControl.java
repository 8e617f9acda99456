/*
 * A singleton control for the table data mode. It reuses the database control's DAOs and base
 * rows, and adds settings that map table data columns to user fields, plus a background sync.
 * readSettings() fills the fields from Properties, callers read them through the getters, and
 * init() stores the base rows before starting a TableDataSyncThread. init() does not call
 * readSettings(), so until that call the indexes stay -1, dsName stays null, timeout stays 0 and
 * sync stays false.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.fs.cache.tabledata.TableDataSyncAction;
import com.fr.fs.cache.tabledata.TableDataSyncThread;
import com.fr.fs.control.dao.DAOControl;

import java.util.Properties;

/** The table data control: data as in the database control, synced from table data by the "tabledata." settings (-1 = not mapped). */
public class TableDataDAOControl extends DAOControl {
    private static final TableDataDAOControl INSTANCE = new TableDataDAOControl();

    /**
     * The name of the table data source, from "tabledata.dsName"; it is null when that key is
     * absent.
     */
    private String dsName;
    /**
     * Column index of each user field in the table data; -1 when unset or missing from the
     * settings.
     */
    private int userNameIndex = -1;
    private int passwordIndex = -1;
    private int departmentIndex = -1;
    private int postIndex = -1;
    private int roleIndex = -1;
    private int nameIndex = -1;
    private int emailIndex = -1;
    private int mobileIndex = -1;
    /**
     * Read from "tabledata.timeout"; it is 0 when absent, and no unit is fixed here.
     */
    private int timeout;
    private boolean sync;

    /** A table data column that a plate adds to the sync. */
    public static class ColumnColumn {
    }

    private TableDataDAOControl() {
    }

    public static TableDataDAOControl getInstance() {
        return INSTANCE;
    }

    /** Reads the sync settings. */
    public void readSettings(Properties settings) {
        // Every field is reassigned on each call, so a key removed from the settings falls back to
        // its default.
        dsName = settings.getProperty("tabledata.dsName");
        userNameIndex = index(settings, "userNameIndex");
        passwordIndex = index(settings, "passwordIndex");
        departmentIndex = index(settings, "departmentIndex");
        postIndex = index(settings, "postIndex");
        roleIndex = index(settings, "roleIndex");
        nameIndex = index(settings, "nameIndex");
        emailIndex = index(settings, "emailIndex");
        mobileIndex = index(settings, "mobileIndex");
        // trim() allows spaces around the number; a non-numeric value throws
        // NumberFormatException, and the fields assigned before it keep their new values.
        timeout = Integer.parseInt(settings.getProperty("tabledata.timeout", "0").trim());
        // parseBoolean gives true only for "true" in any letter case; every other text gives
        // false.
        sync = Boolean.parseBoolean(settings.getProperty("tabledata.sync", "false").trim());
    }

    /**
     * Example: "tabledata.roleIndex= 3 " gives 3, and an absent key gives -1.
     */
    private static int index(Properties settings, String key) {
        return Integer.parseInt(settings.getProperty("tabledata." + key, "-1").trim());
    }

    /** Stores the base data, then starts the sync from the table data source. */
    public void init() {
        super.init();
        // A new thread starts on every init() call, whatever hasSetTableDataSync() returns, so two
        // calls run two syncs.
        new TableDataSyncThread(new TableDataSyncAction()).start();
    }

    public boolean hasSetTableDataSync() {
        return sync;
    }

    public String getDsName() {
        return dsName;
    }

    public int getUserNameIndex() {
        return userNameIndex;
    }

    public int getPasswordIndex() {
        return passwordIndex;
    }

    public int getDepartmentIndex() {
        return departmentIndex;
    }

    public int getPostIndex() {
        return postIndex;
    }

    public int getRoleIndex() {
        return roleIndex;
    }

    public int getNameIndex() {
        return nameIndex;
    }

    public int getEmailIndex() {
        return emailIndex;
    }

    public int getMobileIndex() {
        return mobileIndex;
    }

    public int getTimeout() {
        return timeout;
    }
}
