/*
 * A singleton map of file entries by id, held in a ConcurrentHashMap so concurrent cache calls
 * need no extra lock.
 */
package com.fr.fs.cache;

import com.fr.fs.web.platform.entry.FileEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntryCacheImpl {
    private static final EntryCacheImpl INSTANCE = new EntryCacheImpl();

    private final Map<Long, FileEntry> entries = new ConcurrentHashMap<Long, FileEntry>();

    public static EntryCacheImpl getInstance() {
        return INSTANCE;
    }

    /**
     * A second entry with the same id replaces the first.
     */
    public void cache(FileEntry entry) {
        entries.put(entry.getId(), entry);
    }
}
