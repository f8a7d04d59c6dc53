/*
 * Decimal helpers built on BigDecimal, so rounding works on the decimal text of a double rather
 * than its binary value.
 */
package cn.meldetro.ctrl.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 精确的除法、四舍五入与千分位格式
 */
public class DoubleUtil {

    /** 千分位格式，如100000得"100,000"，最多两位小数 */
    public static String formatString2(double value) {
        return new DecimalFormat("#,##0.##").format(value);
    }

    /** v1/v2，四舍五入保留scale位小数 */
    public static double div(double v1, double v2, int scale) {
        // A zero divisor throws ArithmeticException instead of returning infinity.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** 四舍五入保留scale位小数 */
    public static double round(double v, int scale) {
        // Double.toString gives the short decimal form: 2.675 at scale 2 rounds to 2.68, whereas
        // new BigDecimal(2.675) would give 2.67.
        return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
