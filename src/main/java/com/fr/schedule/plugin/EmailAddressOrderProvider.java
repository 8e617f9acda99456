package com.fr.schedule.plugin;

/**
 * A plugin, under the mark "EmailAddressOrderProvider", that orders the addresses of a schedule
 * mail.
 */
public interface EmailAddressOrderProvider {

    /**
     * The comma-separated addresses in the plugin's order; empty to leave the order to others.
     */
    String sortAddress(String toAddress);
}
