/*
 * Contract for an ad network adapter: it reports an integer id and version info, checks
 * availability and initializes against an Android Context, and builds a u_2 ad object from a
 * provider, request, format, waterfall ad unit and listener.
 */
package app.ads.network;

import android.content.Context;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam_dynamic.u_2;
import io.bidmachine.protobuf.Waterfall;

import ads.AdProvider;
import ads.AdRequestParams;
import ads.NetworkListener;

public interface AdNetwork {

    int getId();

    version.VersionInfo getVersionInfo();

    boolean isAvailable(Context context);

    u_2 createAd(
            AdProvider adProvider,
            AdRequestParams request,
            AdsFormat adsFormat,
            Waterfall.Configuration.AdUnit adUnit,
            NetworkListener networkListener);

    version.VersionInfo getVersion();

    void init(Context context);
}
