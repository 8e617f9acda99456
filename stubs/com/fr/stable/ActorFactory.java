package com.fr.stable;

/**
 * Stand-in for the engine's actors; only the page actor is stood in.
 */
public class ActorFactory {
    private static final Actor PAGE = new Actor();

    public static Actor getActor(String type) {
        if ("page".equals(type)) {
            return PAGE;
        }
        throw new IllegalArgumentException("No actor of type " + type);
    }
}
