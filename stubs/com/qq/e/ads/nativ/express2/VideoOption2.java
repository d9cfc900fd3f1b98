// Stand-in for the ad SDK, which no registry here serves and whose ad service is not rebuilt:
// the video options of a native express 2 ad.
package com.qq.e.ads.nativ.express2;

/**
 * Video options filled through Builder and returned by build; this stub offers no getters, and
 * NativeExpressAD2 ignores them.
 */
public class VideoOption2 {

    private AutoPlayPolicy autoPlayPolicy;
    private boolean autoPlayMuted;
    private boolean detailPageMuted;
    private int minVideoDuration;
    private int maxVideoDuration;

    public enum AutoPlayPolicy {
        WIFI(0), ALWAYS(1), NEVER(2);

        private final int policy;

        AutoPlayPolicy(int policy) {
            this.policy = policy;
        }

        public int getPolicy() {
            return policy;
        }
    }

    public static class Builder {
        private final VideoOption2 option = new VideoOption2();

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            option.detailPageMuted = muted;
            return this;
        }

        public Builder setMinVideoDuration(int seconds) {
            option.minVideoDuration = seconds;
            return this;
        }

        public Builder setMaxVideoDuration(int seconds) {
            option.maxVideoDuration = seconds;
            return this;
        }

        public VideoOption2 build() {
            return option;
        }
    }
}
