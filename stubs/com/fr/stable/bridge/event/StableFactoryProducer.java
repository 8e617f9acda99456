package com.fr.stable.bridge.event;

/**
 * Stand-in for the engine's contract of a module part that registers web resources again when
 * the engine reloads the resources of a type.
 */
public interface StableFactoryProducer {
    void reInject(StableFactoryResourceType type);
}
