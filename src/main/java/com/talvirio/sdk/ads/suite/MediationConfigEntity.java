/*
 * Mutable bean whose booleans start false and whose source starts null. The class enforces no link
 * between the flags, so manifestAvailable keeps whatever it was set to even when needCheckManifest
 * is false. Readers decide whether to look at it.
 */
package com.talvirio.sdk.ads.suite;

/**
 * The result of the config check for one source: its name and whether its SDK, its adapter and,
 * where one is needed, its manifest key were found.
 */
public class MediationConfigEntity {

    private String source;
    private boolean sdkAvailable;
    private boolean adapterAvailable;
    /**
     * When this is false, manifestAvailable is still stored and returned exactly as set.
     */
    private boolean needCheckManifest;
    private boolean manifestAvailable;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isSdkAvailable() {
        return sdkAvailable;
    }

    public void setSdkAvailable(boolean sdkAvailable) {
        this.sdkAvailable = sdkAvailable;
    }

    public boolean isAdapterAvailable() {
        return adapterAvailable;
    }

    public void setAdapterAvailable(boolean adapterAvailable) {
        this.adapterAvailable = adapterAvailable;
    }

    public boolean isNeedCheckManifest() {
        return needCheckManifest;
    }

    public void setNeedCheckManifest(boolean needCheckManifest) {
        this.needCheckManifest = needCheckManifest;
    }

    public boolean isManifestAvailable() {
        return manifestAvailable;
    }

    public void setManifestAvailable(boolean manifestAvailable) {
        this.manifestAvailable = manifestAvailable;
    }
}
