/* Stand-in for DouYin's open SDK (not served here): the authorization request the app fills in. */
package com.bytedance.sdk.open.aweme.authorize.model;

public class Authorization {

    public static class Request {
        public String scope;
        public String state;
    }
}
