// Stand-in for Firebase Realtime Database (not served by any registry): the unique keys handed out
// by DatabaseReference.push().
package com.google.firebase.database;

import java.security.SecureRandom;

/**
 * 20 characters: 8 for the time in milliseconds, 4 for a counter and 8 random ones, written with
 * an alphabet in ASCII order so that later keys sort after earlier ones.
 */
final class PushKeys {

    private static final String ALPHABET =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long lastTime;
    private static long counter;

    private PushKeys() {
    }

    static synchronized String next() {
        long time = Math.max(System.currentTimeMillis(), lastTime);
        // Within one millisecond (or if the clock went back) the counter keeps the order.
        counter = time == lastTime ? counter + 1 : 0;
        if (counter >= 64 * 64 * 64 * 64) {
            time++;
            counter = 0;
        }
        lastTime = time;
        StringBuilder key = new StringBuilder(20);
        append(key, time, 8);
        // Firebase has no counter: within one millisecond it increments the last key's 12 random
        // characters.
        append(key, counter, 4);
        for (int i = 0; i < 8; i++) {
            key.append(ALPHABET.charAt(random.nextInt(64)));
        }
        return key.toString();
    }

    private static void append(StringBuilder key, long number, int digits) {
        char[] chars = new char[digits];
        for (int i = digits - 1; i >= 0; i--) {
            chars[i] = ALPHABET.charAt((int) (number % 64));
            number /= 64;
        }
        key.append(chars);
    }
}
