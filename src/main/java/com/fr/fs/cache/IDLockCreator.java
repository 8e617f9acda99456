package com.fr.fs.cache;

import java.util.HashMap;
import java.util.Map;

/** One lock object per id, dropped once no thread holds it. */
public class IDLockCreator {
    private final Map<Long, Lock> locks = new HashMap<Long, Lock>();
    /**
     * Only the last id taken is kept per thread, so a thread holding two ids at once releases only
     * the later one.
     */
    private final ThreadLocal<Long> held = new ThreadLocal<Long>();

    private static class Lock {
        private int users;
    }

    public synchronized Object getIDLock(long id) {
        Lock lock = locks.get(id);
        if (lock == null) {
            lock = new Lock();
            locks.put(id, lock);
        }
        // Counts the takers so the entry is dropped only when the last one releases; a dropped id
        // gets a new lock object next time.
        lock.users++;
        held.set(id);
        return lock;
    }

    /** Gives back the lock that this thread last took. */
    public synchronized void releaseIDLock() {
        Long id = held.get();
        if (id == null) {
            return;
        }
        held.remove();
        Lock lock = locks.get(id);
        if (lock != null && --lock.users == 0) {
            locks.remove(id);
        }
    }
}
