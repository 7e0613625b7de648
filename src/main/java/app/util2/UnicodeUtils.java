package app.util2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeUtils {

    public static String unescapeUnicode(String src) {
        String tmp;//临时数据
        //查询是否存在标识符
        Pattern p = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher m = p.matcher(src);
        while (m.find()) {
            tmp = (char) Integer.parseInt(m.group(2), 16) + "";//转换结果
            src = src.replace(m.group(1), tmp);
        }
        return src;
    }

    public static String escapeUnicode(String src){
        char[] c = src.toCharArray();
        String result = "";
        for (int i = 0; i < c.length; i++) {
            // The hex digits are lowercase, and a character outside the BMP comes out as two
            // surrogate escapes.
            String tmp = Integer.toHexString(c[i]);
            while (tmp.length() < 4) {//补零到四位
                tmp = "0"+tmp;
            }
            result = result + "\\u" + tmp;
        }
        return result;
    }
}
