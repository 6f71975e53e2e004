// Stand-in for the Kuaishou (KS) ad SDK, not the real one: only what lib_ks calls.
package com.kwad.sdk.protocol.model;

public class AdScene {

    public final long posId;
    /** ads a load answers with */
    public int adNum = 1;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
