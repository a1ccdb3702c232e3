// Stand-in for the speech SDK's util.VerifierUtil: number passwords for voiceprint sessions.
package com.iflytek.cloud.util;

import java.util.Random;

public class VerifierUtil {
    private static final Random RANDOM = new Random();

    /** A random string of length digits. */
    public static String generateNumberPassword(int length) {
        StringBuilder pwd = new StringBuilder();
        for (int i = 0; i < length; i++) {
            pwd.append(RANDOM.nextInt(10));
        }
        return pwd.toString();
    }
}
