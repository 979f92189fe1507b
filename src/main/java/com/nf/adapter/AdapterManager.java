/*
 * Keeps modules in a LinkedHashMap under their names, so every broadcast reaches them in
 * registration order and a repeated name replaces the earlier module in place. init must run once
 * the activity exists: it gives the activity to the modules already registered, after which
 * addAdapters hands it to each newcomer. Messages, results and push data go only to entries that
 * extend BaseAdapter; other objects are just looked up by name.
 */
package com.nf.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.alranix.service.FacebookListener;
import com.nf.facebook.FacebookLogin;
import com.nf.facebook.FacebookShare;
import com.nf.firebase.FBRemoteConfig;
import com.nf.google.GooglePlayCoreMgr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.pay.channel.PayChannel;

/**
 * The registry of the modules, by name. init hands the activity to the registered modules and starts those
 * that nothing else starts; the activity's messages and results reach every module through it.
 */
public class AdapterManager {
    private static AdapterManager instance;
    private final Map<String, Object> mAdapters = new LinkedHashMap<>();
    private Activity mActivity;

    public static AdapterManager getInstance() {
        if (instance == null) {
            instance = new AdapterManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Set first, so that addAdapters below already passes the activity to the remote config
        // module.
        mActivity = activity;
        for (BaseAdapter adapter : adapters()) {
            adapter.mActivity = activity;
        }
        FBRemoteConfig remoteConfig = new FBRemoteConfig();
        addAdapters("nf_firebase", remoteConfig);
        remoteConfig.init(activity);
        ((BaseAdapter) GooglePlayCoreMgr.getInstance()).initActivity();
        FacebookListener facebook = new FacebookListener();
        FacebookLogin.setup(activity, facebook);
        // Login and share report to one shared listener.
        FacebookShare.setup(activity, facebook);
    }

    /**
     * Hands the push data to the modules once the activity has started.
     */
    public void initPush() {
        for (BaseAdapter adapter : adapters()) {
            adapter.handlePushData(false);
        }
    }

    public void addAdapters(String name, Object adapter) {
        if (adapter instanceof BaseAdapter && mActivity != null) {
            ((BaseAdapter) adapter).mActivity = mActivity;
        }
        mAdapters.put(name, adapter);
    }

    public Object getAdapter(String name) {
        return mAdapters.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(String name) {
        // Unchecked: a wrong T surfaces as a ClassCastException where the caller uses the result.
        return (T) mAdapters.get(name);
    }

    /**
     * The registered pay channel of the highest priority.
     */
    public PayChannel getCurrentPayChannel() {
        PayChannel current = null;
        for (Object adapter : mAdapters.values()) {
            // Strictly greater, so a tie keeps the earlier registered channel; e.g. priorities 1,
            // 3, 3 pick the first with 3. Null when no channel is registered.
            if (adapter instanceof PayChannel && (current == null || ((PayChannel) adapter).channelPriority > current.channelPriority)) {
                current = (PayChannel) adapter;
            }
        }
        return current;
    }

    public void myHandleMessage(Message msg) {
        for (BaseAdapter adapter : adapters()) {
            adapter.myHandleMessage(msg);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseAdapter adapter : adapters()) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    private ArrayList<BaseAdapter> adapters() {
        // A fresh copy, so a module that registers another during a broadcast does not disturb the
        // loop over the map.
        ArrayList<BaseAdapter> list = new ArrayList<>();
        for (Object adapter : mAdapters.values()) {
            if (adapter instanceof BaseAdapter) {
                list.add((BaseAdapter) adapter);
            }
        }
        return list;
    }
}
