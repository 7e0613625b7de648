package app.dialog;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Numbers as the screens show them: rounded half up to at most the given decimals, without
 * trailing zeros or grouping (102.5 stays "102.5", 3.14159 at 2 becomes "3.14").
 */
public class NumberFormatUtil {

    public static String format(double value, int digits) {
        DecimalFormat format = new DecimalFormat();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(digits);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
