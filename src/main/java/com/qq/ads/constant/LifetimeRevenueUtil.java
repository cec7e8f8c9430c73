/*
 * Keeps a running lifetime ad revenue total in memory and in the ads_type_total_revenue preference
 * string. The constructor loads it, leaving 0.0 if parsing fails, and each addRevenue adds to it
 * and writes the new total back.
 */
package com.qq.ads.constant;

import com.qq.tools.CommPrefersUtils;
import com.qq.tools.Loggers;

import java.math.BigDecimal;

public class LifetimeRevenueUtil {
    private double mTotalRevenue ;

    public LifetimeRevenueUtil() {
        try{
            String totalRevenue = CommPrefersUtils.getString("ads_type_total_revenue", "0");
             mTotalRevenue = Double.parseDouble(totalRevenue);
            Loggers.LogE("初始化本地累计值TotalRevenue == " + mTotalRevenue);
        }catch (Exception ignored){
        }
    }

    /**
     * new BigDecimal(double) keeps each double's exact binary value, so the sum is rounded half-up
     * to 8 places: 0.5 plus 0.015 stores "0.515". Any exception returns 0.
     */
    public double addRevenue(double revenue) {
        try{
             BigDecimal bigdecimal = new BigDecimal(revenue);
             BigDecimal bigBase = new BigDecimal(mTotalRevenue);
             BigDecimal add = bigBase.add(bigdecimal);
             mTotalRevenue = add.setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
             Loggers.LogE("当前累计值TotalRevenue == " + mTotalRevenue);
             CommPrefersUtils.putString("ads_type_total_revenue", String.valueOf(mTotalRevenue));
             return mTotalRevenue;
        }catch (Exception e) {
            Loggers.LogE("LifetimeRevenueUtil 异常 msg = " + e.getMessage());
            return 0;
        }
    }
}
