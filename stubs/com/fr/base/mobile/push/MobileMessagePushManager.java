package com.fr.base.mobile.push;

import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;

/**
 * Stand-in for the engine's mobile push service: with no push server, each push is logged.
 */
public class MobileMessagePushManager {
    private static final MobileMessagePushManager INSTANCE = new MobileMessagePushManager();

    public static MobileMessagePushManager getInstance() {
        return INSTANCE;
    }

    public void push(MobilePushMessage message, String[] usernames) {
        FRLogger.getLogger().info("[Push] to " + StableUtils.join(usernames, ",") + ": " + message);
    }
}
