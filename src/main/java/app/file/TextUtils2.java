/*
 * Static string helpers: path segments joined with "/", null and empty checks, a two-pass regex
 * rewrite of JSON key text, and display formatters. The formatters return one fixed placeholder
 * text for null, zero or empty input. All three path overloads delegate to the private
 * joinNonEmpty overloads, which apply the same joining rules to arrays and lists.
 */
package app.file;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jetbrains.annotations.NotNull;

public final class TextUtils2 {

    /**
     * For example, ("a", "", "b") gives "a/b", while ("", "b") gives "/b", because only the first
     * element is checked for null.
     */
    public static String joinPaths(String... paths) {
        return joinNonEmpty(paths);
    }

    public static String joinPathArray(String[] paths) {
        return joinNonEmpty(paths);
    }

    public static String joinPaths(List<String> paths) {
        return joinNonEmpty(paths);
    }


    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Uses Character.isWhitespace per char, whereas isBlank relies on trim, which strips chars up
     * to U+0020. The two can disagree, e.g. on U+2003 or control characters.
     */
    public static boolean isWhitespaceOnly(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    // 键名转小写，再把下划线命名转为驼峰
    public static String toCamelCase(String json) {
        // First pass lowercases the matched key text after "{" or "," up to the colon, e.g.
        // {"UserId": becomes {"userid":. Only keys of letters and digits match.
        Pattern pattern = Pattern.compile("(\\{|\\,)\\s*\"?[a-zA-Z0-9]+\"?\\s*:");
        StringBuffer sb = new StringBuffer();
        Matcher matcher = pattern.matcher(json);
        while (matcher.find()) {
            matcher.appendReplacement(sb, matcher.group().toLowerCase());
        }
        matcher.appendTail(sb);
        json = sb.toString();

        // Second pass runs over the whole string, values included: "_n" becomes "N", so
        // "user_name" becomes "userName".
        pattern = Pattern.compile("_(\\w)");
        matcher = pattern.matcher(json);
        sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, matcher.group(1).toUpperCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }


    // 数组非空拼接，首项为空时返回空串
    @NotNull
    private static String joinNonEmpty(String[] strings) {
        // A null or empty array, or a null first item, yields "". An empty first item is kept as
        // the start.
        if (strings == null || strings.length < 1 || strings[0] == null) return "";
        StringBuilder result = new StringBuilder(strings[0]);
        for (int i = 1; i < strings.length; i++) {
            if (isEmpty(strings[i])) continue;
            result.append("/").append(strings[i]);
        }
        return result.toString();
    }

    // 列表非空拼接
    @NotNull
    private static String joinNonEmpty(List<String> strings) {
        // Same rules as the array overload, with the emptiness test taken from CollectionUtils.
        if (CollectionUtils.isEmpty(strings) || strings.get(0) == null) return "";
        StringBuilder result = new StringBuilder(strings.get(0));
        for (int i = 1; i < strings.size(); i++) {
            String s = strings.get(i);
            if (isEmpty(s)) continue;
            result.append("/").append(s);
        }
        return result.toString();
    }

    // 拼接时包裹内容
    private StringBuilder appendWrapped(StringBuilder sb, String content, String prefix, String suffix) {
        // Appends nothing when content is empty and returns the same builder so calls can chain.
        if (!isEmpty(content)) {
            sb.append(prefix).append(content).append(suffix);
        }
        return sb;
    }

    // 格式化浮点数（带单位）
    public static String formatDoubleWithUnit(Double value, String unit) {
        // The unboxed comparison treats 0.0 and -0.0 as missing. Otherwise Double.toString is
        // used, e.g. 12.5 and "m" give "12.5m".
        if (value == null || value == 0) {
            return "暂无信息";
        }
        return value + unit;
    }

    public static String formatInt(Integer value) {
        if (value == null || value == 0) {
            return "暂无信息";
        }
        return value + "";
    }

    // 格式化整数（带单位，空值或0返回"暂无信息"）
    public static String formatIntWithUnit(Integer value, String unit) {
        if (value == null || value == 0) {
            return "暂无信息";
        }
        return value + unit;
    }

    // 安全转换对象为字符串（防空）
    public static String formatObject(Object value) {
        if (value == null) {
            return "暂无信息";
        } else {
            return value + "";
        }
    }

    // 兜底空值（默认"暂无信息"）
    public static String orDefault(String text) {
        return isEmpty(text) ? "暂无信息" : text;
    }

    // 为字符串添加单位（防空、特殊值保留）
    public static String appendUnit(String text, String unit) {
        if (isEmpty(text)) {
            return "暂无信息";
        }
        // Both placeholder texts are returned unchanged so no unit is attached to them.
        if (text.equals("暂无面积")) {
            return "暂无面积";
        }
        if (text.equals("暂无信息")) {
            return "暂无信息";
        }
        return text + unit;
    }

    // 包裹字符串（如括号、标签）
    public static String formatWrapped(String prefix, String text, String suffix) {
        if (isEmpty(text)) {
            return "暂无信息";
        }
        // The placeholder is returned unwrapped, as with an empty text.
        if (text.equals("暂无信息")) {
            return "暂无信息";
        }
        return prefix + text + suffix;
    }

    // 为空时返回备选值
    public static String firstNonEmpty(String text, String fallback) {
        if (!isEmpty(text)) {
            return text;
        }
        return fallback;
    }

    // 数字取整后转字符串（带单位不判断0值）
    public static String formatNumberWithSuffix(Number num, String suffix) {
        // intValue truncates, e.g. 3.9 gives "3" plus the suffix. Zero is kept and null gives "".
        return num == null ? "" : (num.intValue() + suffix);
    }

    public static String toStringOrEmpty(String text) {
        return text == null ? "" : (text + "");
    }

    // 字符串非空拼接
    public static String concatIfNotNull(String s1, String s2) {
        // A null s2 is appended as the text "null".
        return s1 == null ? "" : (s1 + s2);
    }
}
