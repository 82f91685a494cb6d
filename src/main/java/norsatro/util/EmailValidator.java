package norsatro.util;

import norsatro.Common;

/**
 * Checks the form of one e-mail address (the rule is Common.isValidEmail).
 */
public class EmailValidator {

    public static boolean isValid(String email) {
        return Common.isValidEmail(email);
    }
}
