/* Stand-in for the WindMill ad SDK (not served here): the error a load or show answers with. */
package com.windmill.sdk;

public class WindMillError {

    /** Code of a load for a placement that no test has filled (message "no ad fill"). */
    public static final int NO_FILL = 204;
    /** Code of a show with no loaded ad (message "ad not ready"). */
    public static final int NOT_READY = 205;

    private final int errorCode;
    private final String message;

    public WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public static WindMillError notReady() {
        return new WindMillError(NOT_READY, "ad not ready");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return errorCode + ":" + message;
    }
}
