/*
 * Forwards attribution calls to a class loaded by name at run time, gated by two static flags.
 * checkAttribution must run first: it reads the first configured attribution entry to set
 * afEnable, then loads the class, constructs one instance and sets contentPackages. Each
 * forwarding method goes ahead only when both flags are true, finds a public method by name and
 * parameter types, and invokes it. Exceptions in that step are logged, and the getter falls back
 * to an empty string.
 */
package com.qq.control;

import android.content.Context;

import com.qq.tools.Loggers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

/**
 * Used as a single shared object through instance(). clazz and target are per-instance, while both
 * gating flags are static.
 */
public class QQSDKAttribution {

    private static QQSDKAttribution QQSDKAttributionInstance = null;
    Class clazz = null;
    Constructor constructor = null;
    Object target = new Object();

    private static boolean contentPackages = false;
    /**
     * Set in checkAttribution from the first list entry's type. While it is false, each forwarding
     * method only logs, even if the class loaded.
     */
    private static boolean afEnable = false;

    public static boolean isContentPackages() {
        return contentPackages;
    }

    public static void setContentPackages(boolean contentPackages) {
        QQSDKAttribution.contentPackages = contentPackages;
    }
    public static QQSDKAttribution instance() {
        if (QQSDKAttributionInstance == null) {
            QQSDKAttributionInstance = new QQSDKAttribution();
        }
        return QQSDKAttributionInstance;
    }

    /**
     * Returns contentPackages && enable. afEnable is not part of the result, so this can return
     * true while forwarding stays off. Example: type "xyz", isEnable true and the class present
     * give true, but afEnable is false, so every forwarding call only logs.
     */
    public boolean checkAttribution() {
        // Read before the list check. An exception from the configuration lookup reaches the
        // caller before either flag changes.
        boolean enable = ConfigurationList.getJsonRootBean().getAttribution().getIsEnable();
        // Only entry 0 is read; with an empty list there is nothing to start. Lower-casing with
        // Locale.ROOT lets "AF" match. contains also matches "af" inside a longer type name.
        if (ConfigurationList.getJsonRootBean().getAttribution().getList().isEmpty()) {
            afEnable = false;
            // Returns before the class load, so contentPackages keeps its previous value.
            return false;
        }
        String type = ConfigurationList.getJsonRootBean().getAttribution().getList().get(0).getType().toLowerCase(Locale.ROOT);
        afEnable = type.contains("af");
        try {
            clazz = Class.forName("com.qq.analytics.Analytics");
            constructor = clazz.getConstructor();
            target = constructor.newInstance();
            // forName either returns a class or throws, so this branch runs whenever construction
            // succeeds.
            if (null != clazz) {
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
        // Reached only after a caught exception. The result uses the flag's earlier value, while
        // afEnable was already updated above.
        return isContentPackages() && enable;
    }

    /**
     * Needs both the loaded class and an "af" entry type. The device and key are forwarded as
     * Context and String.
     */
    public void initAppsFlyer(Context application, String devKey) {
        if (isContentPackages()&&afEnable) {
            try {
                Method method = clazz.getMethod("initAppsFlyer", Context.class, String.class);
                method.invoke(target, application, devKey);
            } catch (Exception e) {
                Loggers.LogE(" initAppsFlyer Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("initAppsFlyer failed ,归因依赖未接入！");
        }
    }

    /**
     * Three overloads pick the target method by what follows eventName: a String, a Map, or
     * nothing.
     */
    public void logAppFlyerEvent(String eventName, String eventValue) {
        if (isContentPackages()&&afEnable) {
            try {
                Method method = clazz.getMethod("logAppFlyerEvent", String.class, String.class);
                method.invoke(target, eventName, eventValue);
            } catch (Exception e) {
                Loggers.LogE(" logAppFlyerEvent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logAppFlyerEvent failed ,归因依赖未接入！");
        }
    }

    /**
     * Looked up with the raw Map.class, so the target's parameter must be declared as Map and not
     * a more specific map type.
     */
    public void logAppFlyerEvent(String eventName, Map<String, Object> eventValue) {
        if (isContentPackages()&&afEnable) {
            try {
                Method method = clazz.getMethod("logAppFlyerEvent", String.class, Map.class);
                method.invoke(target, eventName, eventValue);
            } catch (Exception e) {
                Loggers.LogE(" logAppFlyerEvent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logAppFlyerEvent failed ,归因依赖未接入！");
        }
    }

    /**
     * Forwards the event name alone.
     */
    public void logAppFlyerEvent(String eventName) {
        if (isContentPackages()&&afEnable) {
            try {
                Method method = clazz.getMethod("logAppFlyerEvent", String.class);
                method.invoke(target, eventName);
            } catch (Exception e) {
                Loggers.LogE(" logAppFlyerEvent Exception = " + e.getMessage());
            }
        } else {
            Loggers.LogE("logAppFlyerEvent failed ,归因依赖未接入！");
        }
    }

    /**
     * revenue is looked up as a primitive double in the third position.
     */
    public void logAppFlyerRevenue(String eventName, String contentId, double revenue, String currency) {
        if (isContentPackages()&&afEnable) {
            try {
                Method method = clazz.getMethod("logAppFlyerRevenue", String.class, String.class, double.class, String.class);
                method.invoke(target, eventName, contentId, revenue, currency);
            } catch (Exception e) {
                Loggers.LogE(" logAppFlyerRevenue Exception = " + e.getMessage());
            }
        }else {
            Loggers.LogE("logAppFlyerRevenue failed ,归因依赖未接入！");
        }
    }

    /**
     * Six parameters in order. isPriceAboveSix and revenue are looked up as primitive boolean and
     * double, so the target must declare primitives there.
     */
    public void logAppFlyerRevenue(String eventName, String contentId, String orderId, boolean isPriceAboveSix, double revenue, String currency){
        if (isContentPackages()&&afEnable) {
            try {
                Method method = clazz.getMethod("logAppFlyerRevenue", String.class,String.class,String.class,boolean.class,double.class,String.class);
                method.invoke(target,eventName ,contentId ,orderId,isPriceAboveSix,revenue,currency);
            } catch (Exception e) {
                Loggers.LogE(" logAppFlyerRevenue Exception = " + e.getMessage());
            }
        }else {
            Loggers.LogE("logAppFlyerRevenue failed ,归因依赖未接入！");
        }
    }

    /**
     * Returns the target's result cast to String. The empty string is used when either flag is
     * false or the call throws.
     */
    public String getAfConversionData() {
        if (isContentPackages()&&afEnable) {
            try {
                Method method = clazz.getMethod("getAfConversionData");
                return (String) method.invoke(target);
            } catch (Exception e) {
                Loggers.LogE(" getAfConversionData Exception = " + e.getMessage());
            }
        }else {
            Loggers.LogE("getAfConversionData failed ,归因依赖未接入！");
        }
        return "";
    }
}
