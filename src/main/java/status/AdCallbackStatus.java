/*
 * Each status carries a fixed integer code, 1 to 7 in declaration order, and getValue returns that
 * code for sending to the game.
 */
package status;

/**
 * Callback status codes sent with ad and pay results to the game.
 */
public enum AdCallbackStatus {
    CALL_SUCCESS(1),
    CALL_FAILED(2),
    CALL_CLOSE(3),
    CALL_AD_SHOW(4),
    CALL_AD_LOADED(5),
    CALL_Revenue(6),
    CALL_BILLING_ALREADY_OWNED(7);

    private final int code;

    AdCallbackStatus(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }
}
