/*
 * Returns the MD5 digest of a string as lowercase hex, hashing the bytes from the platform default
 * charset.
 */
package com.tcc.android.dimarzio.helpers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityHelper {

    public static String MD5(String md5Phrase) {
        String md5 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(md5Phrase.getBytes());
            byte[] bs = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < bs.length; i++) {
                // Masking with 0xFF keeps each byte in 0..255 so it prints as exactly two digits:
                // byte -1 gives "ff" rather than "ffffffff", and the 16-byte digest becomes 32
                // characters.
                stringBuffer.append(String.format("%02x", 0xFF & bs[i]));
            }
            md5 = stringBuffer.toString();
        }
        catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        // If MD5 is unavailable the exception is printed and "" is returned.
        return md5;
    }
}
