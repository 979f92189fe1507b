/*
 * Connects the native game engine to Google Play billing through IabHelper, to Play Games
 * leaderboards and to the Play Store listing, as a lazily created singleton that holds the current
 * AppActivity. initGP must run first because every path uses the stored activity. On the
 * GooglePlay channel it also sets up IabHelper, and a failed setup nulls mHelper so later
 * purchases report failure. Billing and leaderboard results return to native code through
 * PushJniService calls posted with runOnGLThread. Leaderboard calls need mLeaderboardsClient,
 * which is supplied by onConnectedGP and cleared by onDisconnected.
 */
package com.elvario.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.elvario.util.IabHelper;
import com.elvario.util.IabResult;
import com.elvario.util.Inventory;
import com.elvario.util.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.norlanex.ludosaga.AppActivity;
import com.nortavo.master.hippo.R;
import com.alranix.service.JniService;
import com.alranix.service.PropertyService;
import com.alranix.service.PushJniService;
import com.alranix.util.AppInfoUtil;

import java.util.Arrays;
import java.util.List;

public class GPService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static GPService instance = null;
    private AppActivity activity;
    /**
     * Product code of the purchase most recently launched; its decimal string is compared with the
     * returned SKU before consuming.
     */
    private int codeId;
    /**
     * Developer payload of the latest launch, a millisecond timestamp string; it is overwritten on
     * each onPay and checked by verifyDeveloperPayload.
     */
    private String extraData;
    /**
     * Null until onConnectedGP runs and again after onDisconnected; isSignedGP treats null as
     * signed out.
     */
    private LeaderboardsClient mLeaderboardsClient;
    public static final String TAG = "GPService";

    public static GPService getInstance() {
        if (instance == null) {
            instance = new GPService();
        }

        return instance;
    }


    public void initGP(AppActivity appActivity) {
        // The activity is stored before the channel check, so leaderboard and market calls still
        // have it on channels without billing.
        activity = appActivity;
        if (!AppInfoUtil.isCheckChannel("GooglePlay")) {
            return;
        }

        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(activity, "YOUR_BASE64_PUBLIC_KEY");
        mHelper.enableDebugLogging(true);
        Log.d(TAG, "Starting setup.");
        // Setup completes asynchronously, so mHelper is non-null but not yet usable until this
        // callback succeeds.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    // Clearing the helper makes later onPay calls take the immediate failure path.
                    mHelper = null;
                    return;
                }
                if (mHelper == null) return;
                Log.d(TAG, "Setup successful. Querying inventory.");
            }
        });

    }

    /**
     * Reports failure at once when billing is unavailable. Otherwise it records the code and a
     * fresh payload and launches the flow with the code as the SKU, for example codeId 12 gives
     * SKU "12", and the outcome arrives in finishedListener.
     */
    public void onPay(int codeId) {
        if (mHelper == null) {
            JniService.showToast("Payment failed!");
            // runOnGLThread posts the native callback to the engine's GL thread instead of calling
            // it from the Android UI thread.
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    PushJniService.payFail();
                }
            });
            return;
        }

        try {
            this.codeId = codeId;
            extraData = "" + System.currentTimeMillis();
            if (mHelper != null && finishedListener != null)
                mHelper.launchPurchaseFlow(activity, "" + this.codeId,
                        RC_REQUEST, finishedListener, extraData);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnected(Bundle bundle) {


    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * \
     * App Pay Action
     * * begin *
     */
    public IabHelper mHelper = null;
    static final String SKU_GAS = "gas";

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (mHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            Log.d(TAG, "Query inventory was successful.");


        }
    };

    /**
     * Only logs the consume result; no native callback is made from here.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {


                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                    if (mHelper == null) return;
                    if (result.isSuccess()) {
                        Log.d(TAG, "Consumption successful. Provisioning.");
                    } else {
                        Log.e(TAG, "Error while consuming: " + result);
                    }
                    Log.d(TAG, "End consumption flow.");
                }
            };

    /**
     * Handles a purchase in this order: drop it if the helper is gone, report failure to native
     * code, drop it if the payload does not match, then consume it when the SKU matches the
     * launched code.
     */
    IabHelper.OnIabPurchaseFinishedListener finishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result,
                                          final Purchase purchase) {

            if (mHelper == null) return;

            if (result.isFailure()) {
                JniService.showToast("Payment failed!");
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        PushJniService.payFail();
                    }
                });
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                // A payload mismatch returns without a toast or a native callback.
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // The SKU was launched as the decimal string of codeId
            if (purchase.getSku().equals("" + codeId)) {
                try {
                    // Consuming the purchase is what lets the same managed product be bought
                    // again.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);

                } catch (IabHelper.IabAsyncInProgressException ex) {
                }
            }

        }
    };


    /**
     * Reads the comma-separated "iapID" property and fetches price details for those SKUs, passing
     * the same list as both item and subscription SKUs. It always answers through sendSkuDetails
     * unless the query could not be started.
     */
    public void queryInventory() {
        if (mHelper == null) {
            return;
        }
        String[] skus = PropertyService.getInstance().getPropertie("iapID").split(",");
        final List skusArray = Arrays.asList(skus);

        try {
            mHelper.queryInventoryAsync(true, skusArray, skusArray, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    // Both a missing result and a failed query send an empty string, so native
                    // code cannot tell the two apart.
                    if (result == null || inv == null) {
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                PushJniService.sendSkuDetails("");
                            }
                        });
                        return;
                    }
                    if (result.isFailure()) {
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                PushJniService.sendSkuDetails("");
                            }
                        });
                        return;
                    }
                    // Builds one "currency|micros;" entry per SKU that has details, in property
                    // order, and skips SKUs without details. For "a,b" where only a costs USD
                    // 0.99, the result is "USD|990000;".
                    final StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < skusArray.size(); i++) {
                        String sku = skusArray.get(i).toString();
                        if (inv.hasDetails(sku)) {
                            String priceCurrencyCode = inv.getSkuDetails(sku).getPriceCurrencyCode();
                            // Prices are in micro-units: 0.99 becomes 990000.
                            String priceAmount = "" + inv.getSkuDetails(sku).getPriceAmountMicros();
                            sb.append(priceCurrencyCode + "|" + priceAmount + ";");
                        } else {
                            Log.e(TAG, "is null" + sku);
                        }
                    }
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            PushJniService.sendSkuDetails(sb.toString());
                        }
                    });


                }

            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    /**
     * Accepts a purchase only when the payload equals the one from the most recent onPay. A result
     * for an earlier launch fails after onPay has been called again, and so does any purchase made
     * before onPay ever set extraData.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        if (p == null || extraData == null) {
            return false;
        }
        String payload = p.getDeveloperPayload();
        return extraData.equals(payload);
    }


    /**
     * \
     * App Pay Action
     * * end *
     */


    private final static int RC_UNUSED = 5001;
    /**
     * Request code handed to launchPurchaseFlow, so the activity result for the purchase can be
     * matched to this flow.
     */
    public final static int RC_REQUEST = 10001;

    /**
     * \
     * App Leaderboard Action
     * * begin *
     */

    private String getRankName(int mode) {
        // Modes 1 to 5 map to leaderboard ids held in string resources; any other mode yields an
        // empty id.
        if (mode == 1) {
            return activity.getString(R.string.leaderboard_ludovs_computer);
        }
        if (mode == 2) {
            return activity.getString(R.string.leaderboard_ludovs_multiplayer);
        }
        if (mode == 3) {
            return activity.getString(R.string.leaderboard_slvs_computer);
        }
        if (mode == 4) {
            return activity.getString(R.string.leaderboard_slvs_multiplayer);
        }
        if (mode == 5) {
            return activity.getString(R.string.leaderboard_coins);
        }
        return "";
    }


    /**
     * When not signed in, isSignedGP starts the sign-in flow and this score is not submitted or
     * queued.
     */
    public void submitScore(int mode, int score) {
        if (!isSignedGP()) {
            return;
        }
        String boardId = getRankName(mode);
        mLeaderboardsClient.submitScore(boardId, score);
    }

    public void openLeaderboards() {

        if (isSignedGP()) {
            // The leaderboard list is started with RC_UNUSED; a failure only shows a toast.
            mLeaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, RC_UNUSED);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            JniService.showToast("open leaderboards fail");
                        }
                    });
        } else {
            JniService.showToast("Please sign in");

        }
    }

    /**
     * Needs both a last signed-in account and a leaderboards client. Otherwise it launches the
     * sign-in intent as a side effect and returns false, so each caller triggers sign-in when not
     * connected.
     */
    public boolean isSignedGP() {
        if (GoogleSignIn.getLastSignedInAccount(activity) == null || mLeaderboardsClient==null) {
            activity.startSignInIntent();
            return false;
        }
        return true;
    }

    public void onConnectedGP(GoogleSignInAccount googleSignInAccount) {
        // Called with the signed-in account to build the client that all leaderboard calls use.
        mLeaderboardsClient = Games.getLeaderboardsClient(activity, googleSignInAccount);

    }

    public void onDisconnected() {
        mLeaderboardsClient = null;
    }

    /**
     * Fires five independent loads of the current player's all-time public score, one for each
     * mode 1 to 5. Each success pushes its mode number and score to native code. Results can
     * arrive in any order, and the complete and failure listeners do nothing.
     */
    public void sendGetScoreByGPQuest() {

        if (!isSignedGP())
            return;
        String boardId = getRankName(1);
        // Listeners are bound to the activity, so they are removed when the activity stops.
        Task<AnnotatedData<LeaderboardScore>> task = mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(boardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
        task.addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onComplete(Task<AnnotatedData<LeaderboardScore>> task) {


            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        }).addOnSuccessListener(activity, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                if (leaderboardScoreAnnotatedData == null)
                    return;
                // A null score means the player has no entry on that board, and nothing is pushed
                // for it.
                LeaderboardScore score = leaderboardScoreAnnotatedData.get();
                if (score != null) {

                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // getRawScore returns a long; the int cast keeps only its low 32 bits.
                            PushJniService.pushScoreByGPSocre(1, (int) score.getRawScore());
                        }
                    });

                }
            }
        });


        // boardId is reused for each mode; each task captures the mode number as a literal, not
        // the variable.
        boardId = getRankName(2);
        Task<AnnotatedData<LeaderboardScore>> task2 = mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(boardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
        task2.addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onComplete(Task<AnnotatedData<LeaderboardScore>> task) {


            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        }).addOnSuccessListener(activity, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                if (leaderboardScoreAnnotatedData == null)
                    return;
                LeaderboardScore score = leaderboardScoreAnnotatedData.get();
                if (score != null) {
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            PushJniService.pushScoreByGPSocre(2, (int) score.getRawScore());
                        }
                    });
                }
            }
        });

        boardId = getRankName(3);
        Task<AnnotatedData<LeaderboardScore>> task3 = mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(boardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
        task3.addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onComplete(Task<AnnotatedData<LeaderboardScore>> task) {


            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        }).addOnSuccessListener(activity, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                if (leaderboardScoreAnnotatedData == null)
                    return;
                LeaderboardScore score = leaderboardScoreAnnotatedData.get();
                if (score != null) {
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            PushJniService.pushScoreByGPSocre(3, (int) score.getRawScore());
                        }
                    });
                }
            }
        });

        boardId = getRankName(4);
        Task<AnnotatedData<LeaderboardScore>> task4 = mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(boardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
        task4.addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onComplete(Task<AnnotatedData<LeaderboardScore>> task) {


            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        }).addOnSuccessListener(activity, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                if (leaderboardScoreAnnotatedData == null)
                    return;
                LeaderboardScore score = leaderboardScoreAnnotatedData.get();
                if (score != null) {
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            PushJniService.pushScoreByGPSocre(4, (int) score.getRawScore());
                        }
                    });
                }
            }
        });

        boardId = getRankName(5);
        Task<AnnotatedData<LeaderboardScore>> task5 = mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(boardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
        task5.addOnCompleteListener(activity, new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onComplete(Task<AnnotatedData<LeaderboardScore>> task) {


            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        }).addOnSuccessListener(activity, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                if (leaderboardScoreAnnotatedData == null)
                    return;
                LeaderboardScore score = leaderboardScoreAnnotatedData.get();
                if (score != null) {
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            PushJniService.pushScoreByGPSocre(5, (int) score.getRawScore());
                        }
                    });
                }
            }
        });


    }


    /**
     * \
     * App Leaderboard Action
     * * end *
     */


    public void launchMarket() {

        // The market: URI opens this app's own listing through whichever store app handles it.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app can handle the market: scheme.
            JniService.showToast("unable to find market app");
        }
    }


}
