/*
 * Two callbacks for the outcome of a share.
 */
package listener;

/**
 * What the Facebook share module reports.
 */
public interface ShareListener {
    void onShareSuccess();

    void onShareFailed();
}
