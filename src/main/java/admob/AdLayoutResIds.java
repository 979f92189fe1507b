/*
 * Holds the layout resource used for the banner container.
 */
package admob;

public abstract class AdLayoutResIds {
    public static int bannerContainerLayout = R.layout.lib_ad_banner_container;
}
