/*
 * Callback base for login results and profile or friend data; every hook is empty, so subclasses
 * override only the ones they need.
 */
package com.nf.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginListener {
    public void onLoginSuccess(){

    }
    public void onLoginFail(){

    }
    public void onFacebookData(JSONObject jsonObject){

    }
    public void onFacebookId(String id){

    }
    public void sendFriendIdsData(JSONArray facebookIdList){

    }
}
