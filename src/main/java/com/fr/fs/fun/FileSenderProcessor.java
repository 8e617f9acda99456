package com.fr.fs.fun;

import java.io.File;

/** Picks the files that a schedule mail attaches; a plugin may register one as "FileSenderProcessor". */
public interface FileSenderProcessor {

    /**
     * Given the run's files, returns the ones the mail should attach.
     */
    File[] filterFiles(File[] files);
}
