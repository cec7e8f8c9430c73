/*
 * Forwards analytics calls to a class loaded by name at run time, so this code runs whether or not
 * that class is packaged with the app. checkAnalytics must run first: it loads the class, builds
 * one instance with its public no-argument constructor, and sets the static contentPackages flag
 * that the forwarding methods check. Each forwarding method then finds a public method with the
 * same name and parameter types by reflection and invokes it on that instance. Exceptions from the
 * reflective step are caught and logged through Loggers.LogE. Getters fall back to 0 or an empty
 * string when the flag is false or the call fails.
 */
package com.qq.control;

import android.content.Context;

import com.qq.tools.CommPrefersUtils;
import com.qq.tools.Loggers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Used as a single shared object. clazz and target are per-instance, but the flag that gates them
 * is static, so both stay consistent only while every caller goes through instance().
 */
public class QQSDKAnalytics {
    private static QQSDKAnalytics QQSDKAnalyticsInstance = null;
    /**
     * Stays null until checkAnalytics loads the class. Every forwarding method calls getMethod on
     * it, so a true flag with a null clazz makes each call throw inside its try and only log.
     */
    Class clazz = null;
    Constructor constructor = null;
    /**
     * Receiver for every reflective invoke. It starts as a plain Object and is replaced in
     * checkAnalytics by a new instance of the loaded class.
     */
    Object target = new Object();

    /**
     * Turns true once the class has been loaded and constructed, and nothing in this class sets it
     * back to false. Because it is static, a later failed checkAnalytics still leaves an earlier
     * true in place.
     */
    private static boolean contentPackages = false;

    public static boolean isContentPackages() {
        return contentPackages;
    }

    /**
     * Public, so other code can set the flag directly. Setting it to true without a successful
     * checkAnalytics leaves clazz null, and each forwarding call then only logs the exception it
     * catches.
     */
    public static void setContentPackages(boolean contentPackages) {
        QQSDKAnalytics.contentPackages = contentPackages;
    }

    /**
     * Creates the object on the first call and returns the same one on every later call.
     */
    public static QQSDKAnalytics instance() {
        if (QQSDKAnalyticsInstance == null) {
            QQSDKAnalyticsInstance = new QQSDKAnalytics();
        }
        return QQSDKAnalyticsInstance;
    }

    /**
     * Returns contentPackages && enable. The forwarding methods test only the flag, not enable, so
     * a loaded class with the thinking entry disabled returns false here while the calls still go
     * through. Example: class present and isEnable false gives true && false = false, yet the flag
     * becomes true. Each call reloads the class and replaces target with a fresh instance.
     */
    public boolean checkAnalytics() {
        // Read before the try. An exception from the configuration lookup therefore reaches the
        // caller, and no class is loaded.
        boolean enable = ConfigurationList.getJsonRootBean().getThinking().getIsEnable();
        try {
            clazz = Class.forName("com.qq.analytics.ThinkingManager");
            constructor = clazz.getConstructor();
            // A constructor that throws surfaces as InvocationTargetException and is caught below.
            // The flag and any earlier target are left unchanged in that case.
            target = constructor.newInstance();
            if (null != clazz) {
                Loggers.LogE(" logTaskEventWithPage Exception = " + clazz.getMethods());
                // Set only after construction succeeds, so a true flag from this path means target
                // is an instance of clazz.
                setContentPackages(true);
                return isContentPackages() && enable;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions. The result uses whatever value the flag
        // already had, so an earlier successful load still yields true when enable is true.
        return isContentPackages() && enable;
    }

    /**
     * <p>初始化TD </p>
     *
     * @param context
     * @param appid
     * @param channel
     * @param version
     */
    public void initThinkingData(Context context, String appid, String channel, String version) {
        // Computed whether or not the target is loaded. A nonzero stored install time, or a read
        // that throws, clears IS_ABTEST_NEWUEER. Example: an absent key reads as 0L, so
        // installedBefore is false and the preference is left as it was.
        boolean installedBefore;
        try {
            long time = CommPrefersUtils.getLong("tb_installTime", 0L);
            installedBefore = 0 != time;
        } catch (Exception e) {
            Loggers.LogE(" initThinkingData Exception = " + e.getMessage());
            installedBefore = true;
        }
        if (installedBefore) {
            CommPrefersUtils.putBoolean("IS_ABTEST_NEWUEER", false);
        }
        // Unlike the preference step above, forwarding happens only when the class was loaded. The
        // lookup needs a public method taking Context and three Strings in exactly this order.
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("initThinkingData", Context.class, String.class, String.class, String.class);
                method.invoke(target, context, appid, channel, version);
            } catch (Exception e) {
                Loggers.LogE(" initThinkingData Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("initThinkingData contentPackages  = " + isContentPackages());
        }
    }

    /**
     * getMethod runs on every call and the result is not cached. A method the target lacks
     * therefore shows up only as a logged NoSuchMethodException, once per call.
     */
    public void applicationDidEnterBackground() {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("applicationDidEnterBackground");
                method.invoke(target);
            } catch (Exception e) {
                Loggers.LogE(" applicationDidEnterBackground Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("applicationDidEnterBackground contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Forwards with no arguments, so the target's method must take an empty parameter list.
     */
    public void applicationDidBecomeActive() {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("applicationDidBecomeActive");
                method.invoke(target);
            } catch (Exception e) {
                Loggers.LogE(" applicationDidBecomeActive Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("applicationDidBecomeActive contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Passes the three strings through unchanged and in the same order to the target's
     * three-String method.
     */
    public void logLaunchEventWithType(String bundleNid, String action, String result) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logLaunchEventWithType", String.class, String.class, String.class);
                method.invoke(target, bundleNid, action, result);
            } catch (Exception e) {
                Loggers.LogE(" logLaunchEventWithType Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logLaunchEventWithType contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Both strings go to the target's two-String logTaskEvent. Null arguments are passed through
     * as they are.
     */
    public void logTaskEvent(String bundleNid, String action) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logTaskEvent", String.class, String.class);
                method.invoke(target, bundleNid, action);
            } catch (Exception e) {
                Loggers.LogE(" logTaskEvent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logTaskEvent contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Same two-String forwarding as logTaskEvent, under the target's logShowEvent name.
     */
    public void logShowEvent(String bundleNid, String marketing) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logShowEvent", String.class, String.class);
                method.invoke(target, bundleNid, marketing);
            } catch (Exception e) {
                Loggers.LogE(" logShowEvent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logShowEvent contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Same two-String forwarding, under the target's logClickEvent name.
     */
    public void logClickEvent(String bundleNid, String marketing) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logClickEvent", String.class, String.class);
                method.invoke(target, bundleNid, marketing);
            } catch (Exception e) {
                Loggers.LogE(" logClickEvent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logClickEvent contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Pairs with logPageViewEndEvent. Each call is forwarded on its own, and nothing here tracks
     * whether a begin had a matching end.
     */
    public void logPageViewBeginEvent(String page, String routeParam) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logPageViewBeginEvent", String.class, String.class);
                method.invoke(target, page, routeParam);
            } catch (Exception e) {
                Loggers.LogE(" logPageViewBeginEvent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logPageViewBeginEvent contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Forwards with no arguments to the target's onFlush.
     */
    public void onFlush() {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("onFlush");
                method.invoke(target);
            } catch (Exception e) {
                Loggers.LogE(" applicationDidEnterBackground Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("applicationDidEnterBackground contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Takes the same page and routeParam pair as logPageViewBeginEvent and forwards to the
     * target's end method.
     */
    public void logPageViewEndEvent(String page, String routeParam) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logPageViewEndEvent", String.class, String.class);
                method.invoke(target, page, routeParam);
            } catch (Exception e) {
                Loggers.LogE(" logPageViewEndEvent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logPageViewEndEvent contentPackages  = " + isContentPackages());
        }
    }

    /**
     * A separate target method from logPageViewBeginEvent, even though both take two Strings. The
     * second argument is forwarded as extendParam.
     */
    public void logPageViewBeginEventWithPage(String page, String extendParam) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logPageViewBeginEventWithPage", String.class, String.class);
                method.invoke(target, page, extendParam);
            } catch (Exception e) {
                Loggers.LogE(" logPageViewBeginEventWithPage Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logPageViewBeginEventWithPage contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Counterpart of logPageViewBeginEventWithPage, with the same two-String signature.
     */
    public void logPageViewEndEventWithPage(String page, String extendParam) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logPageViewEndEventWithPage", String.class, String.class);
                method.invoke(target, page, extendParam);
            } catch (Exception e) {
                Loggers.LogE(" logPageViewEndEventWithPage Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logPageViewEndEventWithPage contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Starts at 0 and keeps it when the flag is false or the call throws. A ClassCastException
     * from a result that is not a Long is caught the same way. Otherwise the target's Long is
     * unboxed on return.
     */
    public long getFirstInstallDate() {
        Long time = 0l;
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("getFirstInstallDate");
                time = (Long) method.invoke(target);
            } catch (Exception e) {
                Loggers.LogE(" getFirstInstallDate Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("getFirstInstallDate contentPackages  = " + isContentPackages());
        }
        return time;
    }

    /**
     * enter is looked up as boolean.class, so the target must declare a primitive boolean in the
     * fourth position. invoke unboxes the autoboxed argument back to it.
     */
    public void logTaskEventWithPage(String page, String popupId, String bundleNid, boolean enter, String routeParam) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logTaskEventWithPage", String.class, String.class, String.class, boolean.class, String.class);
                method.invoke(target, page, popupId, bundleNid, enter, routeParam);
            } catch (Exception e) {
                Loggers.LogE(" logTaskEventWithPage Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logTaskEventWithPage contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Forwards only the placement id, as a single String.
     */
    public void sdkAdShowCount(String placementId) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("sdkAdShowCount", String.class);
                method.invoke(target, placementId);
            } catch (Exception e) {
                Loggers.LogE(" sdkAdShowCount Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("sdkAdShowCount contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Four Strings are forwarded in order: page, popupId, bundleNid, routeParam.
     */
    public void logShowEventWithPage(String page, String popupId, String bundleNid, String routeParam) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logShowEventWithPage", String.class, String.class, String.class, String.class);
                method.invoke(target, page, popupId, bundleNid, routeParam);
            } catch (Exception e) {
                Loggers.LogE(" logShowEventWithPage Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logShowEventWithPage contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Same four-String order as logShowEventWithPage, under the target's click method.
     */
    public void logClickEventWithPage(String page, String popupId, String bundleNid, String routeParam) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logClickEventWithPage", String.class, String.class, String.class, String.class);
                method.invoke(target, page, popupId, bundleNid, routeParam);
            } catch (Exception e) {
                Loggers.LogE(" logClickEventWithPage Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logClickEventWithPage contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Java picks this overload or the String one from the argument's compile-time type. Each
     * overload looks up a target method with the matching second parameter type, so both
     * signatures must exist on the target for both to work.
     */
    public void logThinkingDataEvent(String type, JSONObject properties) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logThinkingDataEvent", String.class, JSONObject.class);
                method.invoke(target, type, properties);
            } catch (Exception e) {
                Loggers.LogE(" logThinkingDataEvent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logThinkingDataEvent contentPackages  = " + isContentPackages());
        }
    }

    /**
     * String counterpart of the JSONObject overload above. The properties text is passed unparsed,
     * and the log messages carry a different tag.
     */
    public void logThinkingDataEvent(String type, String properties) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logThinkingDataEvent", String.class, String.class);
                method.invoke(target, type,  properties);
            } catch (Exception e) {
                Loggers.LogE(" logThinkingDataEvent Unity用 Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logThinkingDataEvent Unity用 contentPackages  = " + isContentPackages());
        }
    }

    /**
     * A distinct target method from logThinkingDataEvent with the same (String, String) shape.
     * Only the name decides which one runs.
     */
    public void logThinkingDataEventArgs(String type, String properties) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("logThinkingDataEventArgs", String.class, String.class);
                method.invoke(target, type, properties);
            } catch (Exception e) {
                Loggers.LogE(" logThinkingDataEventArgs Unity用 Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logThinkingDataEventArgs Unity用 contentPackages  = " + isContentPackages());
        }
    }

    /**
     * once is looked up as a primitive boolean. Java picks this overload or the String one from
     * the argument's compile-time type.
     */
    public void setUserProperty(JSONObject properties, boolean once) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("setUserProperty", JSONObject.class, boolean.class);
                method.invoke(target, properties, once);
            } catch (Exception e) {
                Loggers.LogE(" setUserProperty Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("setUserProperty contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Returns the target's result cast to String. The empty string is used only when the flag is
     * false or the call throws, including a ClassCastException from a non-String result.
     */
    public String getOaId() {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("getOaId");
                return (String) method.invoke(target);
            } catch (Exception e) {
                Loggers.LogE(" getFirstInstallDate Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("getFirstInstallDate contentPackages  = " + isContentPackages());
        }
        return "";
    }

    /**
     * Forwards the id as a single String. Its log messages carry the setUserProperty text.
     */
    public void setOaId(String oaId) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("setOaId", String.class);
                method.invoke(target, oaId);
            } catch (Exception e) {
                Loggers.LogE(" setUserProperty Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("setUserProperty contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Logs the raw argument before the flag check, so it is logged even when nothing is forwarded.
     */
    public void setUserProperty(String jsonObject, boolean onceProperty) {

        Loggers.LogE("jsonObject === " + jsonObject);
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("setUserProperty", String.class, boolean.class);
                method.invoke(target, jsonObject, onceProperty);
            } catch (Exception e) {
                Loggers.LogE(" setUserProperty Unity用 Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("setUserProperty Unity用 contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Forwards the type string unchanged to the target.
     */
    public void setAttributionType(String type) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("setAttributionType", String.class);
                method.invoke(target, type);
            } catch (Exception e) {
                Loggers.LogE(" setAttributionType Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("setAttributionType contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Pairs with getReYunId. The value is held only by the target, since this class keeps no copy.
     */
    public void setReYunId(String reYunId) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("setReYunId", String.class);
                method.invoke(target, reYunId);
            } catch (Exception e) {
                Loggers.LogE(" setReYunId Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("setReYunId contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Same fallback as getOaId: the empty string is used when the flag is false or the call
     * throws.
     */
    public String getReYunId() {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("getReYunId");
                return (String) method.invoke(target);
            } catch (Exception e) {
                Loggers.LogE(" setReYunId Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("setReYunId contentPackages  = " + isContentPackages());
        }
        return "";
    }

    /**
     * Five Strings are forwarded in declaration order: network, campaign, adgroup, creative,
     * tracker.
     */
    public void updateTrackerNetwork(String network, String campaign, String adgroup, String creative, String tracker) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("updateTrackerNetwork", String.class, String.class, String.class, String.class, String.class);
                method.invoke(target, network, campaign, adgroup, creative, tracker);
            } catch (Exception e) {
                Loggers.LogE(" updateTrackerNetwork Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("updateTrackerNetwork contentPackages  = " + isContentPackages());
        }
    }

    /**
     * The empty string on failure is indistinguishable from an empty id returned by the target.
     */
    public String getDistinctId() {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("getDistinctId");
                return (String) method.invoke(target);
            } catch (Exception e) {
                Loggers.LogE(" getDistinctId Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("getDistinctId contentPackages  = " + isContentPackages());
        }
        return "";
    }

    /**
     * Pairs with getAfId. This class stores nothing, so reads depend on the target keeping the
     * value.
     */
    public void setAfId(String afId) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("setAfId", String.class);
                method.invoke(target, afId);
            } catch (Exception e) {
                Loggers.LogE(" setAfId Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("setAfId contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Cast and fallback as in getOaId.
     */
    public String getAfId() {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("getAfId");
                return (String) method.invoke(target);
            } catch (Exception e) {
                Loggers.LogE(" getAfId Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("getAfId contentPackages  = " + isContentPackages());
        }
        return "";
    }

    /**
     * Cast and fallback as in getOaId. There is no matching setter here.
     */
    public String getGAdId() {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("getGAdId");
                return (String) method.invoke(target);
            } catch (Exception e) {
                Loggers.LogE(" getGAdId Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("getGAdId contentPackages  = " + isContentPackages());
        }
        return "";
    }

    /**
     * amount is looked up as double.class, so the target needs a primitive double in the third
     * position. invoke unboxes the autoboxed value.
     */
    public void subscribeAppContent(String marketingChannelAppName, String productId, double amount, String currencyType, String orderId) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("subscribeAppContent", String.class, String.class, double.class, String.class, String.class);
                method.invoke(target, marketingChannelAppName, productId, amount, currencyType, orderId);
            } catch (Exception e) {
                Loggers.LogE(" subscribeAppContent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("subscribeAppContent contentPackages  = " + isContentPackages());
        }
    }

    /**
     * itemPrice is a primitive double in the second position. currencyAmount is forwarded as a
     * String, not a number.
     */
    public void purchaseAppContent(String itemType, double itemPrice, String itemId, String currencyAmount) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("purchaseAppContent", String.class, double.class, String.class, String.class);
                method.invoke(target, itemType, itemPrice, itemId, currencyAmount);
            } catch (Exception e) {
                Loggers.LogE(" purchaseAppContent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("purchaseAppContent contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Seven Strings are forwarded in order. The target method name starts with a capital letter
     * and must match exactly for getMethod to find it.
     */
    public void ThinkingTaskEvent(String month, String goals, String taskName, String taskCaption, String elementId, String value, String map) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("ThinkingTaskEvent", String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                method.invoke(target, month, goals, taskName, taskCaption, elementId, value, map);
            } catch (Exception e) {
                Loggers.LogE(" ThinkingTaskEvent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("ThinkingTaskEvent contentPackages  = " + isContentPackages());
        }
    }

    /**
     * The compile-time argument type picks this overload or the String one, and each looks up the
     * matching single-parameter target method.
     */
    public void addUserProperty(JSONObject property) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("addUserProperty",JSONObject.class);
                method.invoke(target, property);
            } catch (Exception e) {
                Loggers.LogE(" addUserProperty Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("addUserProperty contentPackages  = " + isContentPackages());
        }
    }

    /**
     * String counterpart of the JSONObject overload above.
     */
    public void addUserProperty(String property) {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("addUserProperty",String.class);
                method.invoke(target, property);
            } catch (Exception e) {
                Loggers.LogE(" addUserProperty Unity使用 Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("addUserProperty Unity使用 contentPackages  = " + isContentPackages());
        }
    }

    /**
     * Forwards with no arguments.
     */
    public void setThinkingDataDebugLog() {
        if (isContentPackages()) {
            try {
                Method method = clazz.getMethod("setThinkingDataDebugLog");
                method.invoke(target);
            } catch (Exception e) {
                Loggers.LogE(" setThinkingDataDebugLog  Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("setThinkingDataDebugLog Unity使用 contentPackages  = " + isContentPackages());
        }
    }
}
