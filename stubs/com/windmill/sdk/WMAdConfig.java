/* Stand-in for the WindMill ad SDK (not served here): start options. This stand-in reads no device data,
   so the app's privacy controller is taken but never consulted. */
package com.windmill.sdk;

public class WMAdConfig {

    public static class Builder {

        public Builder customController(WMCustomController customController) {
            return this;
        }

        public WMAdConfig build() {
            return new WMAdConfig();
        }
    }
}
