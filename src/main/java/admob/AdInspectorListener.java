/*
 * Relaunches the mediation test suite when the ad inspector closes with an error. An adapter's
 * activity is held so the suite can be launched on it.
 */
package admob;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.nf.util.debug.NFDebug;

class AdInspectorListener implements OnAdInspectorClosedListener {
    final AdmobAdapter adapter;


    AdInspectorListener(AdmobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdInspectorClosed(AdInspectorError error) {
        // A null error means the inspector closed normally, and nothing happens. Otherwise the
        // message is logged and the mediation test suite opens on the adapter's current activity.
        if (error != null) {
            NFDebug.LogD("nf_admob", "onAdInspectorClosed， ", error.getMessage());
            MediationTestSuite.launch(adapter.getActivity());
        }
    }
}
