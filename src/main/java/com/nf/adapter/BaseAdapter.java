/*
 * Base for adapters that holds the bound activity, the parameter object and some flags, and offers
 * empty lifecycle, init and message hooks for subclasses to override as needed. The only hook with
 * behavior is onDestroy, which drops the activity reference, so an override that does not call it
 * keeps the activity.
 */
package com.nf.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import parameter.ParameterObject;

import util.StringUtil;

public class BaseAdapter extends BaseComponent
{
    public Activity GetActivity() { return mActivity; }
    public Activity getActivity() { return mActivity; }
    protected void initActivity() {}

    public Activity mActivity;
    protected ParameterObject mParaObject;
    protected boolean _isDebug;
    protected boolean isInit = false;
    protected String mParameterChannel = "";
    private String mParameter = "";
    /**
     * The suffix is built once and then cached: with mParameterChannel "gp" the first call returns
     * "_gp", and later edits to mParameterChannel no longer change the result because mParameter
     * is no longer empty.
     */
    protected String GetParameterChannel()
    {
        if (StringUtil.isEmpty(mParameter))
        {
            mParameter = "_" + mParameterChannel;
        }
        return mParameter;
    }
    public void init(Activity activity) {}
    public void init(Application application) {}

    public void Init(Activity activity) {}
    public void Init(Application application) {}
    protected void Init() {}

    @Deprecated
    public void initApplication(Application application) {}
    public void initSdk() {}

    public void onNewIntent(Intent intent) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onResume(Bundle savedInstanceState) {};
    public void onResume() {};
    public void onStart(){};
    public void onStop(){};
    public void onPause(){};
    public void onDestroy()
    {
        this.mActivity = null;
    };

    public void myHandleMessage(final Message msg) {}
    public void handlePushData(boolean hourly) {}

    public ParameterObject ParaObject() { return mParaObject; }
}
