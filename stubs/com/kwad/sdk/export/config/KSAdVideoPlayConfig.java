// Stand-in for the Kuaishou (KS) ad SDK, not the real one: only what lib_ks calls.
package com.kwad.sdk.export.config;

public class KSAdVideoPlayConfig {

    boolean videoSoundEnable;
    boolean dataFlowAutoStart;

    public static class Builder {

        private final KSAdVideoPlayConfig mConfig = new KSAdVideoPlayConfig();

        public Builder setVideoSoundEnable(boolean videoSoundEnable) {
            mConfig.videoSoundEnable = videoSoundEnable;
            return this;
        }

        public Builder setDataFlowAutoStart(boolean dataFlowAutoStart) {
            mConfig.dataFlowAutoStart = dataFlowAutoStart;
            return this;
        }

        public KSAdVideoPlayConfig build() {
            return mConfig;
        }
    }
}
