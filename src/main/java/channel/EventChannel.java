/*
 * Enumerates the channel names; callers hand these constants to the event dispatcher, as AdBase
 * does with FirebaseEvent.
 */
package channel;

/**
 * Channels of the notification bus: EventChannel.X is the channel named "X".
 */
public enum EventChannel {
    FBCrashlytics,
    Facebook_Share,
    Facebook_Login,
    Facebook_Get,
    Facebook_Logger,
    GooglePlayCore,
    DataTower,
    InmobTrackMgr,
    AdmobMgr,
    FirebaseEvent
}
