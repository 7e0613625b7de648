/*
 * Holds constants for push setup: a zero code and five consecutive numeric codes of type long,
 * plus string app IDs, keys and secrets, and a named empty string.
 */
package app.chat.util;

public class PushKeys {
    public static final long PUSH_CODE_ZERO = 0;

    /**
     * Consecutive long codes from 13375 to 13379.
     */
    public static final long PUSH_CODE_13375 = 13375;
    public static final long PUSH_CODE_13376 = 13376;
    public static final long PUSH_CODE_13377 = 13377;
    public static final long PUSH_CODE_13378 = 13378;
    public static final long PUSH_CODE_13379 = 13379;

    /**
     * Grouped by kind with letter suffixes that do not line up across kinds; for example there is
     * a secret D but no app ID D.
     */
    public static final String PUSH_APP_ID_A = "YOUR_PUSH_APP_ID_A";
    public static final String PUSH_SECRET_A = "YOUR_PUSH_SECRET_A";
    public static final String PUSH_APP_ID_B = "YOUR_PUSH_APP_ID_B";
    public static final String PUSH_APP_ID_C = "YOUR_PUSH_APP_ID_C";
    public static final String PUSH_APP_KEY_A = "YOUR_PUSH_APP_KEY_A";
    public static final String PUSH_APP_KEY_B = "YOUR_PUSH_APP_KEY_B";
    public static final String PUSH_APP_SECRET_A = "YOUR_PUSH_APP_SECRET_A";
    public static final String PUSH_APP_SECRET_B = "YOUR_PUSH_APP_SECRET_B";
    public static final String PUSH_APP_SECRET_C = "YOUR_PUSH_APP_SECRET_C";
    public static final String PUSH_APP_SECRET_D = "YOUR_PUSH_APP_SECRET_D";

    /**
     * A named empty string constant.
     */
    public static final String EMPTY_VALUE = "";
}
