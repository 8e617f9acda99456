package com.fr.stable.fun;

import java.util.Map;

/**
 * Stand-in for the engine's bridge to the platform module (mark "PlatformProvider").
 */
public interface PlatformProvider {
    Map<String, String> getAllUsersEmail();
}
