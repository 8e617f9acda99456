/*
 * A singleton platform provider that answers the engine from the platform's user store;
 * getAllUsersEmail walks every user once and maps each username to that user's email.
 */
package com.fr.fs;

import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.stable.fun.PlatformProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/** The platform's bridge to the engine, registered under the mark "PlatformProvider". */
public class FSBridge implements PlatformProvider {
    private static final FSBridge INSTANCE = new FSBridge();

    private FSBridge() {
    }

    public static FSBridge getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getAllUsersEmail() {
        Map<String, String> mails = new LinkedHashMap<String, String>();
        // The LinkedHashMap keeps the order that findAllUser gives. A repeated username keeps its
        // first position but takes the later email, and a user without an email maps to null.
        for (User user : UserControl.getInstance().findAllUser()) {
            mails.put(user.getUsername(), user.getEmail());
        }
        return mails;
    }
}
