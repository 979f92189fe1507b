/* Stand-in for the Facebook SDK (login, graph, share; a sign-in service): only what the project calls. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * The Messenger dialog (request code 64208): links only.
 */
public class MessageDialog extends FacebookDialogBase<Object, Sharer.Result> {
    public MessageDialog(Activity activity) {
        super(activity, 64208);
    }

    public static boolean canShow(Class<?> contentType) {
        // True only for links, with no check of the installed Messenger app as the SDK makes.
        return contentType == ShareLinkContent.class;
    }

    @Override
    protected Sharer.Result result(Intent data) {
        return new Sharer.Result(null);
    }
}
