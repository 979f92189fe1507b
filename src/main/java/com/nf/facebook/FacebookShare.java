/*
 * Handles Facebook sharing through a lazily created singleton. bindActivity subscribes
 * onFacebookListener to the share channel and posts a task that reads the inbound app link and
 * builds the dialogs and callback managers. Events are then routed to a link, Messenger, game
 * request or image share, or to opening a page. ActivityResult events are forwarded by request
 * code to the matching callback manager, so the share outcome reaches the static listener. Link
 * and image shares both go through shareLinkDialog and its single callback, which clears the
 * loading indicator, shows a toast and reports success or failure.
 */
package com.nf.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ProfileTracker;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.nf.adapter.BaseAdapter;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import java.io.File;
import java.util.Arrays;

import listener.ShareListener;

import network.NetworkUtil;

import progress.ProgressManager;

import task.TaskUtil;

import util.LogUtil;
import util.ScreenshotUtil;
import utils.ToastUtils;

import bolts.AppLinks;

public class FacebookShare extends BaseAdapter {
    private static FacebookShare instance;
    private ShareDialog shareLinkDialog;
    private GameRequestDialog photoShareDialog;
    private CallbackManager shareLinkCallbacks;
    private CallbackManager photoCallbacks;
    private CallbackManager messengerCallbacks;
    private ShareLinkContent.Builder shareLinkBuilder;
    private ProfileTracker profileTracker;
    private Uri marketUri;
    /**
     * Static and shared by all share callbacks; each use is checked for null, so outcomes that
     * arrive before setListener are dropped.
     */
    protected static ShareListener listener;
    private String pendingText = "";
    private boolean pendingFlag = false;

    public static void setup(Activity activity, ShareListener mListener) {
        getInstance().bindActivity(activity);
        setListener(mListener);
    }

    public static void setListener(ShareListener mListener) {
        listener = mListener;
    }

    protected static FacebookShare getInstance() {
        if (instance == null)
            instance = new FacebookShare();
        return instance;
    }

    public FacebookShare() {
        super();
        LogVersionName("nf_facebook_share_lib", "com.nf.facebook.share.BuildConfig");
    }

    private void initCallbacks() {
        // One callback serves every share shown through shareLinkDialog, so link and image shares
        // report through the same toasts and listener calls. A cancel counts as a failure.
        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result shareResult) {
                ProgressManager.getInstance().setLoading(false);
                ToastUtils.show(mActivity, "Share success");
                if (listener != null) {
                    listener.onShareSuccess();
                }
            }

            @Override
            public void onCancel() {
                ProgressManager.getInstance().setLoading(false);
                ToastUtils.show(mActivity, "Share cancel");
                if (listener != null) {
                    listener.onShareFailed();
                }

            }

            @Override
            public void onError(FacebookException exception) {
                ProgressManager.getInstance().setLoading(false);
                ToastUtils.show(mActivity, "Share fail");
                LogUtil.error("FB share>>>" + exception.getMessage());
                if (listener != null) {
                    listener.onShareFailed();
                }
            }
        };

        // This manager has to receive activity results for the callback to fire; the
        // ActivityResult event forwards code 64207 here.
        this.shareLinkCallbacks = CallbackManager.Factory.create();
        this.shareLinkDialog = new ShareDialog(this.mActivity);
        this.shareLinkDialog.registerCallback(this.shareLinkCallbacks,
                callback);
        this.shareLinkBuilder = new ShareLinkContent.Builder();

        this.photoCallbacks = CallbackManager.Factory.create();
        this.photoShareDialog = new GameRequestDialog(this.mActivity);
        this.photoShareDialog.registerCallback(this.photoCallbacks, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

    }


    private void handleActivityIntent() {
        // A target URL carried by an inbound app link becomes the page that openPage opens;
        // without one, marketUri stays null until openPage sets its fallback.
        this.marketUri = AppLinks.getTargetUrlFromInboundIntent(this.mActivity, this.mActivity.getIntent());


        AppLinks.getAppLinkData(this.mActivity.getIntent());

        // The dialogs need mActivity, so this runs only from the task posted in bindActivity;
        // until then shareLinkDialog is null and the share paths report failure.
        initCallbacks();

    }

    private void shareLink(final String contentTitle, final String contentDescription, final String contentURL) {
        if (!NetworkUtil.isConnected(mActivity)) {
            ToastUtils.show(this.mActivity, "No internet connection!");
            if (listener != null) {
                listener.onShareFailed();
            }
            return;
        }
        // The URL string is parsed as given and the first argument becomes the quote. Failure is
        // reported when the device cannot show link content or the dialog has not been built yet.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(contentURL)).setQuote(contentTitle).build();

            if (linkContent != null && this.shareLinkDialog != null) {
                ProgressManager.getInstance().setSharing(true);
                this.shareLinkDialog.show(linkContent);
            } else {
                if (listener != null) {
                    listener.onShareFailed();
                }
            }

        } else {
            if (listener != null) {
                listener.onShareFailed();
            }
        }
    }


    /**
     * Dispatches on event.mType. For ShareText and ShareMessenger the event's first string becomes
     * the quote and its third the link; unknown types are ignored.
     */
    private void onFacebookListener(NFEvent event) {
        if (event != null) {

            if (event.mType.equals("ShareText")) {
                String content = event.getString(0);
                String title = event.getString(1);
                String contentUrl = event.getString(2);
                shareLink(content, title, contentUrl);
            } else if (event.mType.equals("ShareMessenger")) {
                String content = event.getString(0);
                String title = event.getString(1);
                String contentUrl = event.getString(2);
                shareMessenger(content, title, contentUrl);

            } else if (event.mType.equals("ActivityResult")) {
                int requestCode = event.getInt(0);
                int resultCode = event.getInt(1);
                Intent intent = (Intent) event.getObject(2);
                // Code 64207 results go to the manager used by link and image shares and 64208
                // results to the Messenger manager; the null checks cover results that arrive
                // before those managers exist.
                if (requestCode == 64207) {
                    if (this.shareLinkCallbacks != null) {
                        this.shareLinkCallbacks.onActivityResult(requestCode, resultCode, intent);
                    }
                } else if (requestCode == 64208 && this.messengerCallbacks != null) {
                    this.messengerCallbacks.onActivityResult(requestCode, resultCode, intent);
                }
            } else if (event.mType.equals("ShareToFriend")) {
                String content = event.getString(0);
                String title = event.getString(1);
                String type = event.getString(2);
                sendGameRequest(content, title, type);
            } else if (event.mType.equals("ShareImage")) {
                String content = event.getString(0);
                String title = event.getString(1);
                String bitmapPath = event.getString(2);
                // The fourth event value is passed through to ScreenshotUtil.save together with
                // the path.
                boolean pendingFlag = event.getBool(3);
                shareImage(content, title, bitmapPath, pendingFlag);
            } else if (event.mType.equals("launchMarket")) {
                openPage();
            }
        }

    }

    /**
     * Each call creates a new callback manager that replaces the previous one, so only the latest
     * messenger share receives its activity result. Each outcome clears the progress indicator and
     * tells the listener.
     */
    private void shareMessenger(final String contentTitle, final String contentDescription, final String contentURL) {
        if (!NetworkUtil.isConnected(mActivity)) {
            ToastUtils.show(this.mActivity, "No internet connection!");
            if (listener != null) {
                listener.onShareFailed();
            }
            return;
        }
        messengerCallbacks = CallbackManager.Factory.create();

        FacebookDialogBase messengerDialog
                = new MessageDialog(mActivity);

        messengerDialog.registerCallback(messengerCallbacks, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.info("send success");
                ProgressManager.getInstance().setLoading(false);
                if (listener != null) {
                    listener.onShareSuccess();
                }
            }

            @Override
            public void onCancel() {
                LogUtil.info("send cancel");
                ProgressManager.getInstance().setLoading(false);
                if (listener != null) {
                    listener.onShareFailed();
                }
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.error("send error");
                ProgressManager.getInstance().setLoading(false);
                if (listener != null) {
                    listener.onShareFailed();
                }
            }
        });


        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentURL))
                .setQuote(contentTitle)
                .build();


        // Loading is switched on only when the dialog is actually shown, so the Messenger
        // callbacks above are the ones that switch it off.
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            ProgressManager.getInstance().setLoading(true);
            messengerDialog.show(content);
        }


    }


    private void sendGameRequest(String receiver, String message, String action) {
        // The receiver becomes the only recipient and the action travels as request data; the
        // dialog is shown through the static GameRequestDialog.show on mActivity, not through
        // photoShareDialog.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setData(action)
                .setRecipients(Arrays.asList(receiver))
                .build();
        GameRequestDialog.show(mActivity, content);
    }


    public void bindActivity(Activity activity) {
        this.mActivity = activity;
        // The handler name is passed as a string, so it must keep matching onFacebookListener.
        NFNotification.Subscribe("Facebook_Share", this, "onFacebookListener");
        // Dialog setup is deferred to a task, so share events handled before it runs find no
        // dialogs.
        TaskUtil.post("FacebookShare", () -> handleActivityIntent());
    }

    public void openPage() {
        if (!NetworkUtil.isConnected(mActivity)) {
            ToastUtils.show(this.mActivity, "No internet connection!");
            return;
        }
        // The inbound app link URL is preferred. Otherwise a fixed fallback address is stored in
        // marketUri, so later calls reuse it.
        if (this.marketUri == null) {
            this.marketUri = Uri.parse("https://page.example/fan-page");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, this.marketUri);
        // If no installed app can view the URI, the user only sees a toast.
        try {
            this.mActivity.startActivity(intent);
        } catch (ActivityNotFoundException error) {
            ToastUtils.show(this.mActivity, "unable to find app");
        }
    }

    public void shareImage(String userId, String shareId, String path, boolean pendingFlag) {
        // Returns without telling the listener when no activity is bound.
        if (this.mActivity == null) {
            return;
        }

        if (ShareDialog.canShow(SharePhotoContent.class)) {

            try {
                // ScreenshotUtil.save returns the path of the image to share; if no file exists
                // there, the error is logged and the listener is not told.
                String filePath = ScreenshotUtil.save(this.mActivity, path, pendingFlag);
                File file = new File(filePath);
                if (!file.exists()) {
                    LogUtil.error(">>> 分享截图文件不存在 " + filePath);
                    return;
                }
                Bitmap result = BitmapFactory.decodeFile(filePath);
                SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(result).build();
                SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                if (sharePhotoContent != null && this.shareLinkDialog != null) {
                    ProgressManager.getInstance().setLoading(true);

                    // The dialog is shown on the UI thread, and its outcome arrives through the
                    // shared callback registered in initCallbacks.
                    this.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareLinkDialog.show(sharePhotoContent);
                        }
                    });

                } else {
                    if (listener != null) {
                        listener.onShareFailed();
                    }
                }
            } catch (Exception e) {
                // Any exception while saving, decoding or building the content is only printed,
                // and the listener gets no call.
                e.printStackTrace();
            }

        } else {

            ToastUtils.show(this.mActivity, "share fail");
            if (listener != null) {
                listener.onShareFailed();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (this.profileTracker != null) {
            this.profileTracker.stopTracking();
        }
    }
}
