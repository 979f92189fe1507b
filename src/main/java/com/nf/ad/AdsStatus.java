/*
 * Names an ad's display state: none yet, showing, or closed.
 */
package com.nf.ad;

public enum AdsStatus {
    Ad_None,
    Ad_Show,
    Ad_Close
}
