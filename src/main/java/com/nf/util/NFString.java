/*
 * Treats null and zero-length strings alike; a string of whitespace counts as content.
 */
package com.nf.util;

public class NFString {
    public static boolean IsNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
