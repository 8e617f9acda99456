package com.fr.fs;

import com.fr.fs.evt.EarlyVerifyListener;
import com.fr.fs.evt.LoginChangeListener;
import com.fr.fs.evt.PasswordModifyListener;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FSMonitorTest {

    @Test
    public void listenersRunInOrderAndEarlyVerifyStopsAtFirstRejection() {
        final List<String> calls = new ArrayList<String>();
        FSMonitor monitor = FSMonitor.getInstance();
        assertTrue(monitor.doEarlyVerify("anna", "pw", false));

        PasswordModifyListener first = new PasswordModifyListener() {
            public void modify(String name, String oldPassword, String newPassword) {
                calls.add("first:" + name + ":" + oldPassword + ">" + newPassword);
            }
        };
        monitor.addPasswordModifyListener(first);
        monitor.addPasswordModifyListener(new PasswordModifyListener() {
            public void modify(String name, String oldPassword, String newPassword) {
                calls.add("second:" + name);
            }
        });
        monitor.addPasswordModifyListener(first);
        monitor.firePasswordModify("anna", "a", "b");
        assertEquals(Arrays.asList("first:anna:a>b", "second:anna", "first:anna:a>b"), calls);

        calls.clear();
        monitor.addEarlyVerifyListener(new EarlyVerifyListener() {
            public boolean verify(String name, String oldPassword, boolean needCodeKey) {
                calls.add("verify1");
                return !"bob".equals(name);
            }
        });
        monitor.addEarlyVerifyListener(new EarlyVerifyListener() {
            public boolean verify(String name, String oldPassword, boolean needCodeKey) {
                calls.add("verify2");
                return true;
            }
        });
        assertFalse(monitor.doEarlyVerify("bob", "pw", false));
        assertEquals(Arrays.asList("verify1"), calls);
        assertTrue(monitor.doEarlyVerify("anna", "pw", false));

        calls.clear();
        monitor.addLoginChangeListener(new LoginChangeListener() {
            public void change(String username) {
                calls.add("login:" + username);
            }
        });
        monitor.fireLoginChange("anna");
        assertEquals(Arrays.asList("login:anna"), calls);
    }
}
