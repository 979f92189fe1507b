/*
 * Shows the dialog through runOnUiThread and parks the caller on a one-count latch. The dismiss
 * listener runs for either button or any other dismissal, reports the answer and releases the
 * caller.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.nf.cinterface.CallBack1;
import com.nortavo.master.hippo.R;

import java.util.concurrent.CountDownLatch;

/**
 * Asks the user whether to save an image. Called from the game's thread: shows the dialog on the UI thread,
 * waits for the answer, hands it to the callback and returns it.
 */
public class SaveConfirmDialog {
    public static boolean confirm(Activity activity, CallBack1<Boolean> callback) {
        final boolean[] answer = {false};
        final CountDownLatch latch = new CountDownLatch(1);
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(R.string.save_image_confirm)
                .setPositiveButton(R.string.save, (dialog, which) -> answer[0] = true)
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    callback.onCallBack(answer[0]);
                    latch.countDown();
                })
                .show());
        try {
            // This blocks the caller, so it must not run on the UI thread. On interrupt it returns
            // early, with false unless Save was already pressed.
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return answer[0];
    }
}
