/*
 * Callback of the consent flow; it receives the request id and a message.
 */
package com.nf.base;

public interface CmpCallback {
    void onCallBack(int id, String msg);
}
