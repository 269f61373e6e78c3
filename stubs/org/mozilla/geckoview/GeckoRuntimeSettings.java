/*
 * Stand-in for Mozilla's GeckoView browser engine, which no package registry reachable here
 * serves. Only the members that the app calls; it renders nothing (see README.md).
 */
package org.mozilla.geckoview;

public class GeckoRuntimeSettings {
    /** With no engine behind it, the stand-in has nothing to configure: the values are accepted and dropped. */
    public static class Builder {
        public Builder javaScriptEnabled(boolean enabled) {
            return this;
        }

        public Builder consoleOutput(boolean enabled) {
            return this;
        }

        public GeckoRuntimeSettings build() {
            return new GeckoRuntimeSettings();
        }
    }
}
