package com.qq.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * div fixes the ad revenue to two decimals, half up, on the decimal value (not its binary form).
 */
public class CommonUtilsTest {

    @Test
    public void divRoundsHalfUpToTwoDecimals() {
        assertEquals(2.35, CommonUtils.div(2.345), 0);
        assertEquals(2.34, CommonUtils.div(2.3449), 0);
        assertEquals(1.01, CommonUtils.div(1.005), 0); // 1.005 * 100 is 100.49999... in binary
        assertEquals(0.13, CommonUtils.div(0.125), 0);
        assertEquals(-2.35, CommonUtils.div(-2.345), 0);
        assertEquals(3.0, CommonUtils.div(3), 0);
    }
}
