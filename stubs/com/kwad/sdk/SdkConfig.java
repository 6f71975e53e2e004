// Stand-in for the Kuaishou (KS) ad SDK, not the real one: only what lib_ks calls.
package com.kwad.sdk;

public class SdkConfig {

    String appId;
    String appName;
    boolean showNotification;
    boolean debug;

    public static class Builder {

        private final SdkConfig mConfig = new SdkConfig();

        public Builder appId(String appId) {
            mConfig.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.appName = appName;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            mConfig.showNotification = showNotification;
            return this;
        }

        public Builder debug(boolean debug) {
            mConfig.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return mConfig;
        }
    }
}
