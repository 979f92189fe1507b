/* Stand-in for the Facebook SDK (login, graph, share; a sign-in service): only what the project calls. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;

/**
 * The share dialog (request code 64207): links and photos.
 */
public class ShareDialog extends FacebookDialogBase<Object, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, 64207);
    }

    public static boolean canShow(Class<?> contentType) {
        // Always true here; the SDK answers by content type and installed apps.
        return true;
    }

    @Override
    protected Sharer.Result result(Intent data) {
        return new Sharer.Result(data == null ? null : data.getStringExtra("post_id"));
    }
}
