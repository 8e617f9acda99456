package com.fr.general;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the engine's logger: writes through java.util.logging.
 */
public class FRLogger {
    private static final FRLogger INSTANCE = new FRLogger();
    private final Logger logger = Logger.getLogger("com.fr");

    public static FRLogger getLogger() {
        return INSTANCE;
    }

    public void info(String message) {
        logger.info(message);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable e) {
        logger.log(Level.SEVERE, message, e);
    }

    public void scheduleInfo(String taskName, String message) {
        logger.info("[Schedule] " + taskName + ": " + message);
    }

    public void scheduleError(String taskName, String message, Throwable e) {
        logger.log(Level.SEVERE, "[Schedule] " + taskName + ": " + message, e);
    }
}
