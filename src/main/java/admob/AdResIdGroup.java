package admob;

/**
 * View ids of the ad containers, in static fields. They are not final, so other code may reassign
 * them.
 */
public abstract class AdResIdGroup {
    public static int resIdOne = R.id.lib_container;
    public static int resIdTwo = R.id.lib_container_top;
    public static int resIdThree = R.id.lib_container_top_app;
    public static int resIdFour = R.id.lib_container_top_ss;
}
