/*
 * Routes calls made on named channels to their subscribers. Subscribe finds a declared method that
 * takes an NFEvent by reflection and stores the target together with it. subscribe stores an
 * AdAdapterInterface with a null method. dispatch wraps the action and its arguments in one
 * NFEvent, calls every subscriber in the order they were added and keeps the first non-null
 * result. PushGetString casts that result to String, so a non-String answer throws
 * ClassCastException.
 */
package com.nf.notification;

import com.nf.event.NFEvent;
import com.nf.util.debug.NFDebug;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import channel.EventChannel;
import channel.AdAdapterInterface;

/**
 * The bus between the game bridge and the modules. A channel has subscribers: a method of an object
 * taking an NFEvent, named at subscription, or an AdAdapterInterface. A call hands the action and its
 * arguments to each subscriber of the channel (a subscriber is added once); a value call returns the first
 * answer that is not null.
 */
public class NFNotification {
    private static final NFNotification instance = new NFNotification();
    /**
     * Maps a channel name to subscriber pairs: index 0 is the target, index 1 is its Method, or
     * null for an AdAdapterInterface. Lists are never removed, only created.
     */
    private final Map<String, List<Object[]>> mChannels = new HashMap<>();

    public static NFNotification getInstance() {
        return instance;
    }

    public static void Subscribe(String channel, Object target, String methodName) {
        try {
            // getDeclaredMethod searches only the target's own class, not inherited methods; a
            // missing method is logged and no subscription is made.
            Method method = target.getClass().getDeclaredMethod(methodName, NFEvent.class);
            method.setAccessible(true);
            instance.add(channel, new Object[]{target, method});
        } catch (NoSuchMethodException e) {
            NFDebug.LogE("nf_notification", e);
        }
    }

    public static void Push(String channel, String action, Object... args) {
        instance.dispatch(channel, action, args);
    }

    public static String PushGetString(String channel, String action, Object... args) {
        return (String) instance.dispatch(channel, action, args);
    }

    public void subscribe(EventChannel channel, AdAdapterInterface listener) {
        add(channel.name(), new Object[]{listener, null});
    }

    private void add(String channel, Object[] subscriber) {
        List<Object[]> list = mChannels.get(channel);
        if (list == null) {
            list = new ArrayList<>();
            mChannels.put(channel, list);
        }
        for (Object[] existing : list) {
            // Duplicates match by target identity and equal method, so one object may subscribe
            // several different methods to the same channel.
            if (existing[0] == subscriber[0] && Objects.equals(existing[1], subscriber[1])) {
                return;
            }
        }
        list.add(subscriber);
    }

    Object dispatch(String channel, String action, Object... args) {
        List<Object[]> list = mChannels.get(channel);
        if (list == null) {
            // With no list for the channel, nothing runs and the call answers null.
            NFDebug.LogD("nf_notification", "no subscriber on ", channel, " for ", action);
            return null;
        }
        NFEvent event = new NFEvent(action, args);
        Object answer = null;
        // Iterates over a copy, so a subscription made during a dispatch does not disturb this
        // loop; the new subscriber is first called by the next dispatch.
        for (Object[] subscriber : new ArrayList<>(list)) {
            Object result = null;
            try {
                // A null method marks an adapter subscriber; its onEventAction returns nothing, so
                // it never supplies the answer.
                if (subscriber[1] == null) {
                    ((AdAdapterInterface) subscriber[0]).onEventAction(event);
                } else {
                    result = ((Method) subscriber[1]).invoke(subscriber[0], event);
                }
            } catch (Exception e) {
                // A subscriber that throws is logged and the others still run; for reflective
                // calls the cause arrives wrapped in InvocationTargetException.
                NFDebug.LogE("nf_notification", e);
            }
            // Example: subscribers that return null, then "a", then "b" give the answer "a".
            if (answer == null) {
                answer = result;
            }
        }
        return answer;
    }

    public Object getValue(EventChannel channel, String action) {
        return dispatch(channel.name(), action);
    }

    public void callMethod(EventChannel channel, String action, Object... args) {
        dispatch(channel.name(), action, args);
    }
}
