// Stand-in for the Kuaishou (KS) ad SDK, not the real one: only what lib_ks calls.
package com.kwad.sdk.nativead;

public interface KsAppDownloadListener {

    void onIdle();

    void onProgressUpdate(int percent);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
