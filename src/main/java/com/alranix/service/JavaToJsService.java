/*
 * Sends calls from Java into the Cocos2d-x JavaScript runtime. Each call builds a one-line script
 * and runs it with Cocos2dxJavascriptJavaBridge.evalString on the GL thread of the activity stored
 * by Init. The shared instance from getInstance must receive Init before any sender is used; until
 * then every sender logs an exception and drops the call. Most public methods are event adapters
 * that pack their arguments into one string and pass it to the two-argument JniJavaToJs, which
 * targets PlatformMgr. JniJavaToJsWithArgs passes its argument unquoted, while the quoted forms
 * run theirs through escapeJsString.
 */
package com.alranix.service;

import com.nf.ad.data.AdInfo;

import util.LogUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JavaToJsService {

    private static JavaToJsService instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static JavaToJsService getInstance(){
        if (instance == null)
            instance = new JavaToJsService();
        return instance;
    }
    
    /**
     * Stays null until Init. Each sender checks it before scheduling and, while it is null,
     * reports through LogUtil.logException instead of sending.
     */
    private Cocos2dxActivity appActivity = null;

    public void Init(Cocos2dxActivity activity){
        appActivity = activity;
    }

    /**
     * Produces className.funName("arg"). For example, NFPlatformMgr, EnterForeground and an empty
     * argStr give NFPlatformMgr.EnterForeground(""); and the argument reaches JavaScript as a
     * string literal because escapeJsString runs on it first.
     */
    public void JniJavaToJs(String className, String funName, String argStr){
        LogUtil.logInfo("JavaToJsService", "JniJavaToJs");
        if(appActivity != null) {
            // The script is built and evaluated inside the runnable, so this method returns before
            // any JavaScript runs.
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String script = String.format("%s.%s(\"%s\");", className, funName, escapeJsString(argStr));
                    LogUtil.logInfo("JavaToJsService", script);
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        }else{
            LogUtil.logException("nf_common_lib", new Exception("JniJavaToJs 2 this.appActivity is null"));
        }
    }

    public void JniJavaToJs(final String funName, final String argStr){
        LogUtil.logInfo("JavaToJsService", "JniJavaToJs");
        if(appActivity != null) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Works like the three-argument form with the object fixed to PlatformMgr, so
                    // an argStr of a"b becomes PlatformMgr.f("a\"b");.
                    String script = String.format("PlatformMgr.%s(\"%s\");", funName, escapeJsString(argStr));
                    LogUtil.logInfo("JavaToJsService", script);
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        }else{
            LogUtil.logException("nf_common_lib", new Exception("JniJavaToJs this.appActivity is null"));
        }
    }

    public void JniJavaToJsWithArgs(final String funName, final String argStr){
        LogUtil.logInfo("JavaToJsService", "JniJavaToJsWithArgs");
        if(appActivity != null) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // argStr is neither quoted nor escaped, so it must already be valid JavaScript
                    // argument text. For example, 1,"x" yields PlatformMgr.f(1,"x");.
                    String script = String.format("PlatformMgr.%s(%s);", funName, argStr);
                    LogUtil.logInfo("JavaToJsService", script);
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
        }else{
            LogUtil.logException("nf_common_lib", new Exception("JniJavaToJs this.appActivity is null"));
        }
    }

    public void enterForeground(){
        if(appActivity != null) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Calls JniJavaToJs from inside a GL-thread task, and that call queues a task
                    // of its own, so the script is queued a second time before it runs.
                    JniJavaToJs("NFPlatformMgr", "EnterForeground", "");
                }
            });
        }else{
            LogUtil.logException("nf_common_lib", new Exception("enterForeground this.appActivity is null"));
        }
    }

    public void onResume(){
        JniJavaToJs("onResume", "");
    }

    public void onPause(){
        JniJavaToJs("onPause", "");
    }

    public void OnPayResult(String productId, String orderId, int orderState, String developerPayload){
        // Joins the four values with # separators. For example, ("p1", "o7", 2, "x") gives
        // "p1#o7#2#x", which is sent as PlatformMgr.OnPayCallBack("p1#o7#2#x"). A null string
        // field is written as the text null.
        JniJavaToJs("OnPayCallBack", String.format("%s#%s#%d#%s", productId, orderId, orderState, developerPayload));
    }

    public void OnPaySubInfo(String info){
        JniJavaToJs("OnPaySubInfo", info);
    }

    public void OnPayFail(){
        // Uses the same OnPayCallBack target as OnPayResult, but sends an empty argument instead
        // of a #-joined result.
        JniJavaToJs("OnPayCallBack", "");
    }

    public void SendSkuDetails(String sku){
        JniJavaToJs("OnSkuDetails", sku);
    }

    public void SendSkuSubsDetails(String sku){
        JniJavaToJs("OnSkuSubsDetails", sku);
    }

    @Deprecated
    public void OnVideoAdReward(int status, int nAdType, String fbTransactionId, String pOrderId, String pPlaceId, String pGoodsId) {
        // Joins the fields in the same layout as AdStatusListen: (1, 3, "t", "o", "p", "g") gives
        // "1#3#t#o#p#g".
        final String param = String.format("%d#%d#%s#%s#%s#%s", status, nAdType, fbTransactionId, pOrderId, pPlaceId, pGoodsId);
        if(appActivity != null) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("OnVideoAdReward", param);
                }
            });
        }else{
            LogUtil.logException("nf_common_lib", new Exception("OnVideoAdReward this.appActivity is null"));
        }
    }

    public void OnVideoAdReward(AdInfo info) {
        // The AdInfo is turned into text on the caller's thread, before any task is queued. Like
        // the other reward and status senders, it then passes through two GL-thread hops.
        final String param = info.toJSString();
        if(appActivity != null) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("OnVideoAdReward", param);
                }
            });
        }else{
            LogUtil.logException("nf_common_lib", new Exception("OnVideoAdReward this.appActivity is null"));
        }
    }

    public void AdStatusListen(int status, int nAdType, String fbTransactionId, String pOrderId, String pPlaceId, String pGoodsId) {
        final String param = String.format("%d#%d#%s#%s#%s#%s", status, nAdType, fbTransactionId, pOrderId, pPlaceId, pGoodsId);
        if(appActivity != null) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("AdStatusListen", param);
                }
            });
        }else{
            LogUtil.logException("nf_common_lib", new Exception("AdStatusListen this.appActivity is null"));
        }
    }

    public void AdStatusListen(AdInfo info) {
        final String param = info.toJSString();
        if(appActivity != null) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("AdStatusListen", param);
                }
            });
        }else{
            LogUtil.logException("nf_common_lib", new Exception("OnVideoAdReward old this.appActivity is null"));
        }
    }

    private static String escapeJsString(String s) {
        if (s == null)
            return "null";
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    public void simulateBackgroundAction(final String pauseStatus){
        if(appActivity != null) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // pauseStatus goes through the quoted, escaped path, so
                    // NFPlatformMgr.SimulateBackgroundAction receives it as a string such as "0".
                    JniJavaToJs("NFPlatformMgr", "SimulateBackgroundAction", pauseStatus);
                }
            });
        }else{
            LogUtil.logException("nf_common_lib", new Exception("SimulateBackgroundAction this.appActivity is null"));
        }
    }

}
