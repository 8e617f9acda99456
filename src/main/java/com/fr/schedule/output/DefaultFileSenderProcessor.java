package com.fr.schedule.output;

import com.fr.fs.fun.FileSenderProcessor;

import java.io.File;

/** Attaches every file that a schedule mail is given. */
public class DefaultFileSenderProcessor implements FileSenderProcessor {

    public File[] filterFiles(File[] files) {
        // This returns the given array itself, not a filtered copy.
        return files;
    }
}
