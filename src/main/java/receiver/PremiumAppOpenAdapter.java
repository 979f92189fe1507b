package receiver;

/**
 * The screen receiver type of AdsBroadcastService's wake-screen path, which nothing starts.
 */
public class PremiumAppOpenAdapter {
}
