/*
 * Stand-in for Mozilla's GeckoView browser engine, which no package registry reachable here
 * serves. Only the members that the app calls; it renders nothing (see README.md).
 */
package org.mozilla.geckoview;

public class GeckoSessionSettings {
    public static final int USER_AGENT_MODE_MOBILE = 0;

    /** With no engine behind it, the stand-in has nothing to configure: the values are accepted and dropped. */
    public static class Builder {
        public Builder usePrivateMode(boolean enabled) {
            return this;
        }

        public Builder userAgentMode(int mode) {
            return this;
        }

        public GeckoSessionSettings build() {
            return new GeckoSessionSettings();
        }
    }
}
