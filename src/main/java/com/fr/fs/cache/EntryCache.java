/*
 * Walks every FileEntry in a new DAO session and caches each one by id; entries already cached but
 * absent from the store stay in the cache.
 */
package com.fr.fs.cache;

import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.web.platform.entry.FileEntry;

public class EntryCache {

    /** Caches every stored entry again. */
    public static void reInit() {
        for (FileEntry entry : FSDAOManager.createSession().list(FileEntry.class)) {
            EntryCacheImpl.getInstance().cache(entry);
        }
    }
}
