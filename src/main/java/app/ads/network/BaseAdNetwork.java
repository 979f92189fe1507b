/*
 * Partial AdNetwork that keeps the id and version info given to its constructor and returns them
 * unchanged; subclasses still supply availability, init, getVersion and createAd.
 */
package app.ads.network;

public abstract class BaseAdNetwork
        implements AdNetwork {

    private final int adapterId;
    private final version.VersionInfo versionInfo;

    public BaseAdNetwork(int adapterId, version.VersionInfo versionInfo) {
        this.adapterId = adapterId;
        this.versionInfo = versionInfo;
    }

    @Override
    public int getId() {
        return adapterId;
    }

    @Override
    public version.VersionInfo getVersionInfo() {
        return versionInfo;
    }
}
