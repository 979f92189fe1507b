/* Stand-in for the Facebook SDK's bolts App Links: only what the project calls. */
package bolts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The App Links data of an intent that an App Link opened: the "al_applink_data" bundle and its "target_url".
 */
public class AppLinks {
    public static Bundle getAppLinkData(Intent intent) {
        // A null intent gives null here, unlike bolts, which dereferences it.
        return intent == null ? null : intent.getBundleExtra("al_applink_data");
    }

    public static Uri getTargetUrlFromInboundIntent(Context context, Intent intent) {
        Bundle data = getAppLinkData(intent);
        String target = data == null ? null : data.getString("target_url");
        return target == null ? null : Uri.parse(target);
    }
}
