package com.fr.schedule.plugin;

/** A plugin (mark "EmailAddressOrderProvider") that orders a schedule mail's addresses. */
public interface EmailAddressOrderProvider {

    /** The addresses in the plugin's order; empty to leave the order to others. */
    String sortAddress(String toAddress);
}
