package com.fr.base;

import com.fr.general.FRLogger;

/**
 * Stand-in for the engine's context: the current env, set by the start, and the logger.
 */
public class FRContext {
    private static Env currentEnv = new Env(System.getProperty("user.dir"));

    public static Env getCurrentEnv() {
        return currentEnv;
    }

    public static void setCurrentEnv(Env env) {
        currentEnv = env;
    }

    public static FRLogger getLogger() {
        return FRLogger.getLogger();
    }
}
