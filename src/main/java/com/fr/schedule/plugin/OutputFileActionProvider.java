package com.fr.schedule.plugin;

import com.fr.schedule.output.OutputFileAction;

/** A plugin (mark "OutputFileActionProvider") that brings an output action. */
public interface OutputFileActionProvider {

    /** The action's class, made with its no-argument constructor. */
    Class<? extends OutputFileAction> classForOutputFileAction();
}
