package com.fr.fs.cache.tabledata;

/** Runs a table data sync action once, on its own thread. */
public class TableDataSyncThread extends Thread {
    private final Action action;

    public interface Action {
        void work();
    }

    public TableDataSyncThread(Action action) {
        super("TableDataSync");
        this.action = action;
        // A daemon, so a sync still running does not keep the JVM from exiting.
        setDaemon(true);
    }

    public void run() {
        action.work();
    }
}
