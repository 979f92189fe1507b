/*
 * Stand-in for the native game (libLudoMaster): under Robolectric, the natives of PushJniService that the project
 * calls land here and are recorded, in order, as "name(args)", so that a run or test can read back what the game
 * received.
 */
package host;

import com.alranix.service.PushJniService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Where PushJniService's native methods run JNI code, each shadow here only appends its call as
 * text to the static received list, with arguments joined by commas and no spaces, and a null
 * String shown as the word null.
 */
@Implements(PushJniService.class)
public class ShadowPushJniService {
    public static final List<String> received = new ArrayList<>();

    static void record(String call) {
        received.add(call);
    }

    @Implementation
    protected static void paySuccess(String orderId) {
        record("paySuccess(" + orderId + ")");
    }

    @Implementation
    protected static void payFail() {
        record("payFail()");
    }

    @Implementation
    protected static void shareSuccess() {
        record("shareSuccess()");
    }

    @Implementation
    protected static void shareFail() {
        record("shareFail()");
    }

    @Implementation
    protected static void loginSuccess(int eventId) {
        record("loginSuccess(" + eventId + ")");
    }

    @Implementation
    protected static void loginFail(int eventId) {
        record("loginFail(" + eventId + ")");
    }

    @Implementation
    protected static void sendFacebookId(String id) {
        record("sendFacebookId(" + id + ")");
    }

    @Implementation
    protected static void sendFacebookUserData(String data) {
        record("sendFacebookUserData(" + data + ")");
    }

    @Implementation
    protected static void sendFbFriendsData(String data) {
        record("sendFbFriendsData(" + data + ")");
    }

    @Implementation
    protected static void gameRequestCallback(int requestCode) {
        record("gameRequestCallback(" + requestCode + ")");
    }

    @Implementation
    protected static void playAds(int type) {
        record("playAds(" + type + ")");
    }

    @Implementation
    protected static void enterForeground() {
        record("enterForeground()");
    }

    @Implementation
    protected static void onVideoAdReward(int status, int type, String placeId) {
        record("onVideoAdReward(" + status + "," + type + "," + placeId + ")");
    }

    @Implementation
    protected static void SimulateBackgroundAction(int pauseType) {
        record("SimulateBackgroundAction(" + pauseType + ")");
    }

    @Implementation
    protected static void sendSkuDetails(String details) {
        record("sendSkuDetails(" + details + ")");
    }

    @Implementation
    protected static void pushDataByType(int key, String json) {
        record("pushDataByType(" + key + "," + json + ")");
    }
}
