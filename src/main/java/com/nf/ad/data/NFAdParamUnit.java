/*
 * AdBase.creatorAd builds one per unit from the config key and the id found under it.
 */
package com.nf.ad.data;

/**
 * A configured ad unit: its config key and unit id.
 */
public class NFAdParamUnit {
    public String Key;
    public String Value;

    public NFAdParamUnit(String key, String value) {
        Key = key;
        Value = value;
    }
}
