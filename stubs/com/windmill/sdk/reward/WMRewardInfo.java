/* Stand-in for the WindMill ad SDK (not served here): the reward a played video grants; the app reads nothing from it. */
package com.windmill.sdk.reward;

public class WMRewardInfo {
}
