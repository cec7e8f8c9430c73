/*
 * Holds the SDK config as one static bean tree that Gson builds from the asset file, and hands it
 * to QQSDKInit, which reads the ad ids, the analytics app id and the attribution list from it.
 * Gson fills the private fields by their exact names, so a JSON key such as isEnable or appKey
 * must match its field. A key left out stays null, or false for the booleans.
 */
package com.qq.control;

import com.google.gson.Gson;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The SDK config, read from assets/sdk_config.json. The beans below mirror the JSON, field by
 * field.
 */
public class ConfigurationList {

    /**
     * Stays null until a load succeeds; each later successful load replaces the whole tree.
     */
    private static JsonRootBean jsonRootBean;

    /**
     * Parses sdk_config.json from the app's assets. Returns whether it loaded; on failure the
     * previous bean tree (null at first) stays.
     */
    public static boolean readConfigJsonAssets() {
        // try-with-resources closes the reader on every path. A missing asset, or an application
        // not yet set through ToolsUtil.init, throws here and ends in the catch.
        try (Reader reader = new InputStreamReader(ToolsUtil.getApplication().getAssets().open("sdk_config.json"), StandardCharsets.UTF_8)) {
            JsonRootBean bean = new Gson().fromJson(reader, JsonRootBean.class);
            // Gson returns null rather than throwing when the file is empty, so that case is a
            // failed load too.
            if (bean == null) {
                return false;
            }
            // Assigned only after a full parse, so a bad file never leaves a half-filled tree.
            jsonRootBean = bean;
            return true;
        } catch (Exception e) {
            Loggers.LogE("readConfigJsonAssets Exception = " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns null while no load has succeeded.
     */
    public static JsonRootBean getJsonRootBean() {
        return jsonRootBean;
    }

    public static class JsonRootBean {
        private String country;
        private Ads ads;
        private Thinking thinking;
        private Attribution attribution;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public Ads getAds() {
            return ads;
        }

        public Thinking getThinking() {
            return thinking;
        }

        public Attribution getAttribution() {
            return attribution;
        }
    }

    /**
     * Ad unit ids per format; QQSDKInit copies each one into CommPrefersUtils.
     */
    public static class Ads {
        private boolean isEnable;
        private String appKey;
        private String splashId;
        private String bannerId;
        private String interstitialId;
        private String rewardId;

        public boolean getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(boolean isEnable) {
            this.isEnable = isEnable;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getSplashId() {
            return splashId;
        }

        public String getBannerId() {
            return bannerId;
        }

        public String getInterstitialId() {
            return interstitialId;
        }

        public String getRewardId() {
            return rewardId;
        }
    }

    /**
     * Analytics settings; QQSDKInit passes appId to the analytics init.
     */
    public static class Thinking {
        private boolean isEnable;
        private String appId;
        private String serverUrl;

        public boolean getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(boolean isEnable) {
            this.isEnable = isEnable;
        }

        public String getAppId() {
            return appId;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }
    }

    public static class Attribution {
        private boolean isEnable;
        /**
         * One entry per provider; QQSDKInit uses only the key of the first entry.
         */
        private List<AttributionBean> list;

        public boolean getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(boolean isEnable) {
            this.isEnable = isEnable;
        }

        public List<AttributionBean> getList() {
            return list;
        }
    }

    /**
     * One attribution provider: its type (e.g. "af") and its key.
     */
    public static class AttributionBean {
        private String type;
        private String key;

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
        }
    }
}
