/*
 * Empties a bundle in place. The bundle must not be null.
 */
package util;

import android.os.Bundle;

public class BundleUtil {
    public static void recycle(Bundle bundle) {
        bundle.clear();
    }
}
