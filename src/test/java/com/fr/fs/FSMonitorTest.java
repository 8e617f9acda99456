/*
 * Exercises the shared FSMonitor singleton's listener lists. Password listeners run in the order
 * added, and a repeated listener runs once per addition. Early verification stops at the first
 * listener that returns false. Listeners added here stay on the singleton afterwards.
 */
package com.fr.fs;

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
        List<String> calls = new ArrayList<String>();
        FSMonitor monitor = FSMonitor.getInstance();
        // With no rejecting listener registered, verification passes.
        assertTrue(monitor.doEarlyVerify("anna", "pw", false));

        PasswordModifyListener first = (name, oldPassword, newPassword) -> calls.add(name + ":" + oldPassword + ">" + newPassword);
        monitor.addPasswordModifyListener(first);
        monitor.addPasswordModifyListener((name, oldPassword, newPassword) -> calls.add("second"));
        // The same listener is added twice, so it fires twice, once before and once after
        // "second".
        monitor.addPasswordModifyListener(first);
        monitor.firePasswordModify("anna", "a", "b");
        // calls.add returns true, so this listener records the call and rejects only "bob".
        monitor.addEarlyVerifyListener((name, password, needCodeKey) -> calls.add("verify1") && !"bob".equals(name));
        monitor.addEarlyVerifyListener((name, password, needCodeKey) -> calls.add("verify2"));
        // The expected list holds "verify1" but no "verify2", which shows the second listener
        // never runs after a rejection.
        assertFalse(monitor.doEarlyVerify("bob", "pw", false));
        monitor.addLoginChangeListener(calls::add);
        monitor.fireLoginChange("anna");

        assertEquals(Arrays.asList("anna:a>b", "second", "anna:a>b", "verify1", "anna"), calls);
        // For "anna" both verify listeners return true; their calls come after the list was
        // checked.
        assertTrue(monitor.doEarlyVerify("anna", "pw", false));
    }
}
