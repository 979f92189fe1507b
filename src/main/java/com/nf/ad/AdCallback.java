/*
 * Declares no members; it serves as a type to implement.
 */
package com.nf.ad;

public interface AdCallback {
}
