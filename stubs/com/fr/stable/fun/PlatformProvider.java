package com.fr.stable.fun;

import java.util.Map;

/**
 * Stand-in for the engine's bridge to the platform module, registered under the mark
 * "PlatformProvider": what the engine asks the platform for.
 */
public interface PlatformProvider {

    /**
     * The mail address of each platform user, by user name.
     */
    Map<String, String> getAllUsersEmail();
}
