/*
 * Create always returns a new object and Recycle does nothing.
 */
package com.nf.ad.data;

/**
 * The game's request for one ad: type, place and the game state the scene conditions read.
 */
public class AdParam implements Cloneable {
    public int mType;
    public String mCpPlaceId = "";
    public int mPosX;
    public int mPosY;
    public int mParamIdx = 1;
    public int mGameCount;
    public int mRoundCount;
    public int mStage;
    public String mCustomJson;

    public static AdParam Create() {
        return new AdParam();
    }

    public void Recycle() {
    }

    public AdParam cloneAdParam() {
        try {
            // Object.clone copies every field, and since they are ints and strings the copy is
            // independent; the exception cannot occur because the class is Cloneable.
            return (AdParam) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
