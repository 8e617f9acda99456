package com.fr.schedule.output;

/** A schedule mail that could not be sent, or not to every address. */
public class EmailException extends Exception {

    public EmailException(String message) {
        super(message);
    }

    public EmailException(Throwable cause) {
        // The message is the cause's message, which may be null.
        super(cause.getMessage(), cause);
    }
}
