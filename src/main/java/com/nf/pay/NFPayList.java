/*
 * An ordered list of pay records with a list type. Get passes the index straight to ArrayList.get,
 * so an index out of range throws.
 */
package com.nf.pay;

import java.util.ArrayList;

public class NFPayList {
    public int mType;
    private final ArrayList<NFPayData> mList = new ArrayList<>();

    public void addData(NFPayData data) {
        mList.add(data);
    }

    public int size() {
        return mList.size();
    }

    public NFPayData Get(int index) {
        return mList.get(index);
    }
}
