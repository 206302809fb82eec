/*
 * Converts dp and sp to whole pixels using the display density and the font-scaled density. Adding
 * 0.5 before the int cast rounds the result: 3 dp at density 1.5 is 4.5, which becomes 5.
 */
package com.garnorio.ccpay.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * getDisplayMetrics(context).scaledDensity + 0.5f);
    }
}
