/*
 * Null-safe e-mail check: null fails before the platform pattern must match whole.
 */
package com.tcc.android.dimarzio.helpers;

import android.util.Patterns;

public class ValidatorHelper {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
