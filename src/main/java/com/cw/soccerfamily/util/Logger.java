package com.cw.soccerfamily.util;

public class Logger {

    /** The text itself, or "" for null. */
    public static String EmptyString(String text) {
        return text == null ? "" : text;
    }
}
