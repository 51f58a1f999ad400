package com.cw.soccerfamily.util;

public class ValidationUtils {

    /** 6 to 15 digits, with an optional leading "+". */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("\\+?[0-9]{6,15}");
    }
}
