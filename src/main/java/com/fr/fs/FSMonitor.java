/*
 * Keeps one process-wide registry of three kinds of listeners: password-change listeners,
 * early-verification listeners and login-change listeners. Each list is created on its first add.
 * Each fire or verify method returns at once while its list is still null, and otherwise calls the
 * listeners in the order they were added. An exception thrown by a listener propagates and skips
 * the listeners after it.
 */
package com.fr.fs;

import com.fr.fs.evt.EarlyVerifyListener;
import com.fr.fs.evt.LoginChangeListener;
import com.fr.fs.evt.PasswordModifyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用以监控用户登录信息的维护
 */
public class FSMonitor {

    /**
     * Created lazily by getInstance. The unsynchronized first check returns an existing instance,
     * and the synchronized block ensures only one instance is created.
     */
    private static FSMonitor instance = null;

    /**
     * All three lists stay null until their first add, and the fire methods check for this.
     */
    private List<PasswordModifyListener> passwordModifyListeners = null;
    private List<EarlyVerifyListener> earlyVerifyListeners = null;
    private List<LoginChangeListener> loginChangeListeners = null;

    public static FSMonitor getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (FSMonitor.class) {
            if (instance == null) {
                instance = new FSMonitor();
            }
        }

        return instance;
    }

    private FSMonitor() {

    }

    public void addPasswordModifyListener(PasswordModifyListener l) {
        if (passwordModifyListeners == null) {
            passwordModifyListeners = new ArrayList<PasswordModifyListener>();
        }

        passwordModifyListeners.add(l);
    }

    /**
     * Passes the user name and both passwords unchanged to every registered listener.
     */
    public void firePasswordModify(String name, String oldPassword, String newPassword) {
        if (passwordModifyListeners == null) {
            return;
        }

        for (PasswordModifyListener listener : passwordModifyListeners) {
            listener.modify(name, oldPassword, newPassword);
        }
    }

    public void addEarlyVerifyListener(EarlyVerifyListener l) {
        if (earlyVerifyListeners == null) {
            earlyVerifyListeners = new ArrayList<EarlyVerifyListener>();
        }

        earlyVerifyListeners.add(l);
    }

    /**
     * Returns true when no verifier is registered. Otherwise the first verifier that returns false
     * ends the loop; for example, if the second of three verifiers fails, the third is never
     * called and the result is false.
     */
    public boolean doEarlyVerify(String name, String oldPassword, boolean needCodeKey) {
        if (earlyVerifyListeners == null) {
            return true;
        }

        for (EarlyVerifyListener verifier : earlyVerifyListeners) {
            if (!verifier.verify(name, oldPassword, needCodeKey)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Does nothing until a login-change listener has been added.
     */
    public void fireLoginChange(String username) {
        if (loginChangeListeners == null) {
            return;
        }

        for (LoginChangeListener listener : loginChangeListeners) {
            listener.change(username);
        }
    }

    public void addLoginChangeListener(LoginChangeListener l) {
        if (loginChangeListeners == null) {
            loginChangeListeners = new ArrayList<LoginChangeListener>();
        }
        loginChangeListeners.add(l);
    }
}
