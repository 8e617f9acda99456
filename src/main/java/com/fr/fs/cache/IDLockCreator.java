package com.fr.fs.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one lock object per id. A thread takes the lock of an id with getIDLock and gives it
 * back with releaseIDLock; the object is dropped once no thread holds it any more.
 */
public class IDLockCreator {
    private final Map<Long, Lock> locks = new HashMap<Long, Lock>();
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
        lock.users++;
        held.set(id);
        return lock;
    }

    /**
     * Gives back the lock that this thread last took.
     */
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
