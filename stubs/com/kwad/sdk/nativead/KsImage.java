// Stand-in for the Kuaishou (KS) ad SDK, not the real one: only what lib_ks calls. Its URLs point at nothing on the network.
package com.kwad.sdk.nativead;

import android.text.TextUtils;

public class KsImage {

    private final String mImageUrl;

    public KsImage(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mImageUrl);
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
