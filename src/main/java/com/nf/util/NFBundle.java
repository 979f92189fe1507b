/*
 * Collects key-value parameters in insertion order and serialises them to JSON with fastjson2.
 * obtain reuses a pooled bundle or creates a new one. release clears the values and both event
 * names, then returns the bundle to the pool. Access to the pool is synchronized, but the bundles
 * themselves are not.
 */
package com.nf.util;

import com.alibaba.fastjson2.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named event parameters, kept in the order they are put; obtain and release take bundles from and
 * back to a small pool.
 */
public class NFBundle {
    private static final int POOL_SIZE = 8;
    private static final NFBundle[] sPool = new NFBundle[POOL_SIZE];
    private static int sPoolCount = 0;

    public String eventName;
    public String mEventName;
    public final Map<String, Object> mValues = new LinkedHashMap<>();

    public static synchronized NFBundle obtain() {
        if (sPoolCount > 0) {
            // Takes the top of the stack and nulls that slot, so the pool holds no reference to a
            // bundle that is in use.
            NFBundle bundle = sPool[--sPoolCount];
            sPool[sPoolCount] = null;
            return bundle;
        }
        return new NFBundle();
    }

    public static synchronized void release(NFBundle bundle) {
        bundle.mValues.clear();
        bundle.eventName = null;
        bundle.mEventName = null;
        // Once eight bundles are pooled, a further released bundle is cleared but not kept.
        if (sPoolCount < POOL_SIZE) {
            sPool[sPoolCount++] = bundle;
        }
    }

    public static NFBundle create(String key, Object value) {
        NFBundle bundle = obtain();
        bundle.putObject(key, value);
        return bundle;
    }

    public static NFBundle CreateAuto(String key, String value) {
        return create(key, value);
    }

    public void recycle() {
        release(this);
    }

    /**
     * Putting an existing key replaces its value but keeps the key's original position in the
     * order.
     */
    public void put(String key, String value) {
        mValues.put(key, value);
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putBundle(String key, String value) {
        mValues.put(key, value);
    }

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }

    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    /**
     * Serialises only mValues; the event names are not included.
     */
    public String toJson() {
        return JSON.toJSONString(mValues);
    }
}
