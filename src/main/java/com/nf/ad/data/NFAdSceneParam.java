/*
 * AdBase.getPlaceIdx reads ParamIdx, falling back to 1 when there is no scene.
 */
package com.nf.ad.data;

/**
 * A scene of the "AdScene" config: the place id it is keyed by and the unit slot it shows in.
 */
public class NFAdSceneParam {
    public String palaceId;
    public int ParamIdx = 1;
}
