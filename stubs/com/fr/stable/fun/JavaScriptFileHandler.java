package com.fr.stable.fun;

/**
 * Stand-in for the engine's plugin contract of extra web client scripts.
 */
public interface JavaScriptFileHandler {
    String[] pathsForFiles();
}
