// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), which no registry serves: the start
// configuration, built once and kept.
package com.bytedance.sdk.openadsdk;

/**
 * Builder-made settings (app id, debug, texture view, coppa), read back through the getters; coppa
 * stays -1 unless coppa() sets it.
 */
public final class TTAdConfig {
    private final String appId;
    private final boolean debug;
    private final boolean useTextureView;
    private final int coppa;

    private TTAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
        this.useTextureView = builder.useTextureView;
        this.coppa = builder.coppa;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public int getCoppa() {
        return coppa;
    }

    public static final class Builder {
        private String appId;
        private boolean debug;
        private boolean useTextureView;
        private int coppa = -1;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder coppa(int coppa) {
            this.coppa = coppa;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
