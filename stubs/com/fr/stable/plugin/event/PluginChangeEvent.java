package com.fr.stable.plugin.event;

import java.util.EventObject;
import java.util.Set;

/**
 * Stand-in for the engine's plugin change event; its source is the set of the changed marks.
 */
public class PluginChangeEvent extends EventObject {
    public PluginChangeEvent(Set<String> changedMarks) {
        super(changedMarks);
    }
}
