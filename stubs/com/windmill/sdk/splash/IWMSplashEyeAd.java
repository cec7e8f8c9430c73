/* Stand-in for the WindMill ad SDK (not served here): the small "splash eye" ad left after a splash; this stand-in never makes one. */
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
}
