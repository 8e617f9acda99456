package com.fr.stable.bridge.event;

/**
 * Stand-in for the engine's contract of a part that registers web resources again on a reload.
 */
public interface StableFactoryProducer {
    void reInject(StableFactoryResourceType type);
}
