/*
 * Holds the view resource IDs of the ad containers that hold banner layouts.
 */
package admob;

public abstract class AdResIdGroup {
    public static int container = R.id.lib_container;
    public static int containerTop = R.id.lib_container_top;
    public static int containerTopApp = R.id.lib_container_top_app;
    public static int containerTopSs = R.id.lib_container_top_ss;
}
