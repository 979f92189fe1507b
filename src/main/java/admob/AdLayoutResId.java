/*
 * Holds the layout resource used for the top banner container.
 */
package admob;

public abstract class AdLayoutResId {
    public static int bannerContainerTopLayout = R.layout.lib_ad_banner_container_top;
}
