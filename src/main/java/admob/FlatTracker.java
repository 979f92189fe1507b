/*
 * Sends a one-time install postback keyed by the device advertising ID. start stores the bundle
 * and campaign, and checkInstallOnce retries every 3 seconds until an ID exists, unless the
 * "FlatInstall" preference is already set. The request is then made with a GET on a new thread.
 * Only an HTTP 200 answer to "install" sets that preference, so a failed request is sent again on
 * a later start.
 */
package admob;

import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import utils.AdvertisingIdUtils;
import util.HandlerUtils;
import utils.PrefsUtil;
import util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import core.AdManager2;
import channel.EventChannel;

public class FlatTracker {
    String bundleId;
    String campaignId;
    /**
     * Refreshed on each checkInstallOnce attempt; sendPostBack sends nothing while it is empty.
     */
    String gaid;
    public FlatTracker() {
        gaid = "";
    }

    private void sendPostBack(String eventName) {
        // The postback server is a setting of the config asset.
        String server = AdManager2.getConfigManager().getOtherString("lib_flat_server");
        if(StringUtil.isEmpty(gaid)) return;
        // Joins the configured server, the fixed path and the query, for example server S, gaid g,
        // bundle b, cid c and action install give
        // S/api/tracker/tracking/post_back?gaid=g&bundle=b&cid=c&action=install, with no encoding.
        String getUrl = server + "/api/tracker/tracking/post_back?gaid=" + gaid + "&bundle=" + bundleId
                + "&cid=" + campaignId + "&action=" + eventName;
        sendGetRequest(getUrl,eventName);
    }

    private void sendGetRequest(final String urlStr,final String action) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    // The URL is logged to the crash channel before the request, so failed calls
                    // still leave a record.
                    AdManager2.getEventDispatcher().callMethod(EventChannel.FBCrashlytics, "LogNormal", "urlStr=" + urlStr);
                    NFDebug.LogD("nf_admob","Flat ",urlStr);
                    URL url = new URL(urlStr);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setRequestProperty("Connection", "keep-alive");
                    urlConnection.setConnectTimeout(60000);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setReadTimeout(60000);
                    urlConnection.setUseCaches(false);
                    urlConnection.setDoInput(true);
                    // Any non-200 code is logged as an error, and the install preference stays
                    // unset.
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        String line = null;
                        // The body is read to the end and ignored; only the 200 status matters.
                        while ((line = reader.readLine()) != null) {
                            //nothing to do for now
                        }
                        is.close();

                        if(action.equals("install")) {
                            PrefsUtil.putBoolean("FlatInstall", true);
                        }


                        // The advertising ID is sent to the analytics event channel as "Flat_gaid"
                        // after every successful postback.
                        NFBundle bundle = NFBundle.create("value",gaid);
                        bundle.eventName = "Flat_gaid";
                        AdManager2.getEventDispatcher().callMethod(EventChannel.FirebaseEvent, "Flat_gaid", bundle);

                    }else{
                        NFDebug.LogE("nf_admob",new Exception ("HttpURLConnection not HTTP_OK "));
                    }

                } catch (Exception e) {
                   NFDebug.LogE("nf_admob",e);
                } finally {
                    // Disconnects in finally, so the connection is released after a timeout or
                    // exception as well.
                    if (urlConnection != null)
                        urlConnection.disconnect();
                }
            }
        });
        thread.start();
    }

    /**
     * Returns early once a past install postback succeeded. An empty ID schedules this method
     * again after 3000 ms, and there is no limit on how many times it retries.
     */
    private void checkInstallOnce() {
        gaid = AdvertisingIdUtils.getAdvertisingId();
        if(PrefsUtil.getBoolean("FlatInstall")) return;
        if(StringUtil.isEmpty(gaid)) {
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkInstallOnce();
                }
            }, 3000);
            return;
        }

        sendPostBack("install");
    }
    /**
     * bundleId and campaignId must be set before checkInstallOnce, because the postback URL reads
     * them.
     */
    public void start(String bundle, String cid) {
        bundleId = bundle;
        campaignId = cid;
        checkInstallOnce();
    }
}
