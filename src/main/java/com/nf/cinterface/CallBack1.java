/*
 * Generic callback that receives one value of type T.
 */
package com.nf.cinterface;

public interface CallBack1<T> {
    void onCallBack(T value);
}
