/*
 * Holds a single public key string and has no behavior.
 */
package com.nf.ad.data;

public class AdCondition {
    public String key;
}
