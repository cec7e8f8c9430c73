package com.qq.tools;

import android.app.Application;

/**
 * Holds the Application for code that has no context of its own. Set by QQSDKInit.init.
 */
public class ToolsUtil {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
