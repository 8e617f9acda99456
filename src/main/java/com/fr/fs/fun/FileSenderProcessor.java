package com.fr.fs.fun;

import java.io.File;

/**
 * Picks the files that a schedule mail attaches. A plugin may register one under the mark
 * "FileSenderProcessor"; otherwise the default one is used.
 */
public interface FileSenderProcessor {

    File[] filterFiles(File[] files);
}
