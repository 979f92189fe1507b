/*
 * Turns Facebook login, profile, friend and share results into calls to the game bridge. Login,
 * profile and friend results are posted to the GL thread, while share results call JniService
 * directly on the thread that reports them.
 */
package com.alranix.service;

import org.json.JSONArray;
import org.json.JSONObject;

import listener.LoginListener;
import listener.ShareListener;

/**
 * Hands the Facebook modules' results to the game on the GL thread; Facebook is login id 1.
 */
public class FacebookListener implements LoginListener, ShareListener {
    @Override
    public void onLoginSuccess(String openId) {
        JniService.activity.runOnGLThread(() -> {
            PushJniService.loginSuccess(1);
            PushJniService.sendFacebookId(openId);
        });
    }

    @Override
    public void onLoginFailed() {
        JniService.activity.runOnGLThread(() -> PushJniService.loginFail(1));
    }

    @Override
    public void onTokenChanged() {
    }

    @Override
    public void onProfile(JSONObject profile) {
        // profile.toString() runs inside the posted task, on the GL thread.
        JniService.activity.runOnGLThread(() -> PushJniService.sendFacebookUserData(profile.toString()));
    }

    @Override
    public void onFriendIds(JSONArray friends) {
        // A null list is sent as an empty JSON array.
        String data = friends == null ? "[]" : friends.toString();
        JniService.activity.runOnGLThread(() -> PushJniService.sendFbFriendsData(data));
    }

    @Override
    public void onShareSuccess() {
        JniService.pushSuccess();
    }

    @Override
    public void onShareFailed() {
        JniService.pushFail();
    }
}
