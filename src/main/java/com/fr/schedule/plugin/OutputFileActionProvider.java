package com.fr.schedule.plugin;

import com.fr.schedule.output.OutputFileAction;

/**
 * A plugin, under the mark "OutputFileActionProvider", that brings an output action of its own.
 */
public interface OutputFileActionProvider {

    /**
     * The action's class, made with its no-argument constructor when a task's config is read.
     */
    Class<? extends OutputFileAction> classForOutputFileAction();
}
