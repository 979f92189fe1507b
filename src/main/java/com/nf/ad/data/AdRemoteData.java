/*
 * Holds an int mPreload and a double mcdTime, nothing else.
 */
package com.nf.ad.data;

public class AdRemoteData {
    public int mPreload;
    public double mcdTime;
}
