package com.fr.fs.web;

/** How a scheduled result is shown when it is opened. */
public enum ShowType {
    /**
     * The only show type, so every result opens as pages.
     */
    PAGE
}
