/*
 * Carries one action and its arguments. The action is stored in both mType and mEventAction, and
 * typed getters cast the argument at a given index.
 */
package com.nf.event;

/**
 * One event on the notification bus: its action and its arguments.
 */
public class NFEvent {
    public String mType;
    public String mEventAction;
    /**
     * Holds the varargs array as passed; a call with no arguments gives an empty array, so
     * getCount returns 0.
     */
    private final Object[] mArgs;

    public NFEvent(String action, Object... args) {
        mType = action;
        mEventAction = action;
        mArgs = args;
    }

    public int getCount() {
        return mArgs.length;
    }

    public Object getObject(int index) {
        return mArgs[index];
    }

    public String getString(int index) {
        return (String) mArgs[index];
    }

    public String getString() {
        // With no arguments this returns an empty string instead of throwing.
        return mArgs.length == 0 ? "" : getString(0);
    }

    public int getInt(int index) {
        // Unboxes the argument; a null value or a non-Integer argument throws.
        return (Integer) mArgs[index];
    }

    public boolean getBool(int index) {
        return (Boolean) mArgs[index];
    }
}
