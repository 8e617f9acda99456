package com.fr.web;

/**
 * Stand-in for the engine's error of a reportlet that cannot be made, such as a missing file.
 */
public class WebletException extends Exception {

    public WebletException(String message) {
        super(message);
    }
}
