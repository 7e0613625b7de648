/*
 * Collects static helpers for Android screens: reflection lookups of public members, Java
 * serialization of lists to Base64 text and back, a decimal-only filter for EditText, and
 * clipboard access. It also covers width-aware text truncation, launching external map navigation
 * or a store page, a comment-input dialog that reports through CommentInputListener, and small
 * stream, bitmap and hex conversions. The class has no fields, so the helpers share no state and
 * work only on their arguments and the given Context. serializeList and deserializeList are
 * inverses, and truncateText and getDisplayWidth weigh characters the same way.
 */
package app.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.umeng.umzid.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class BaseUriUtil {
    // 安全获取字段值
    public static Object getFieldValue(Context target, String fieldName) {
        try {
            Class<?> clazz = target.getClass();
            Field field = clazz.getField(fieldName);
            return field.get(target);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 安全调用方法
    public static Object invokeMethod(Context target, String methodName) {
        try {
            Class<?> clazz = target.getClass();
            Method method = clazz.getMethod(methodName);
            return method.invoke(target);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将一个 List 序列化为 Base64 字符串
     *
     * @param list 要序列化的 List
     * @return 序列化后的 Base64 字符串
     * @throws IOException 如果序列化过程中发生 I/O 错误
     */
    public static String serializeList(List list) throws IOException {
        // 创建 ByteArrayOutputStream 用于存储序列化后的字节数据
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // 创建 ObjectOutputStream 用于将对象写入 OutputStream
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        // Every element of the list must be Serializable, otherwise NotSerializableException, an
        // IOException, propagates to the caller. The resulting text is meant to be read back by
        // deserializeList.
        objectOutputStream.writeObject(list);
        String objectStr = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        return objectStr;
    }

    /**
     * 从 Base64 字符串反序列化为 List
     *
     * @param objectStr 要反序列化的 Base64 字符串
     * @return 反序列化后的 List
     * @throws StreamCorruptedException 如果流损坏
     * @throws IOException              如果反序列化过程中发生 I/O 错误
     * @throws ClassNotFoundException    如果类未找到
     */
    public static List deserializeList(String objectStr) throws StreamCorruptedException, IOException, ClassNotFoundException {
        // 将 Base64 字符串解码为字节数组
        byte[] objectByte = Base64.decode(objectStr.getBytes(), Base64.DEFAULT);
        // 创建 ByteArrayInputStream 用于读取反序列化的字节数据
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objectByte);
        // 创建 ObjectInputStream 用于读取对象
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // 读取对象并强制转型为 List
        List list = (List) objectInputStream.readObject();
        objectInputStream.close();
        return list;
    }

    /**
     * 限制 EditText 只能输入小数
     *
     * @param editText 要限制的 EditText 组件
     */
    public static void restrictToDecimalInput(EditText editText) {
        // 添加文本变化监听器
        editText.addTextChangedListener(new TextWatcher() {
            // previousText holds the text as it was before each edit. When a filtering pass calls
            // setText, the watcher fires again and filters once more. The equality check in
            // afterTextChanged ends this repetition once a pass leaves the text unchanged.
            public String previousText = "";
            public String digits = ".0123456789"; // 允许输入的字符

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 文本变化时的处理（此处未使用）
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 获取当前的文本内容
                String text = editText.getText().toString();
                // Filtering runs only while the text is non-empty and has no dot. In that case the
                // keyboard is switched to the phone type and every character outside digits is
                // dropped; for example, typing "1a2" leaves "12" with the cursor at the end. Once
                // a dot is present, or the field is empty, no filtering happens and the input type
                // is set to number.
                if (!text.contains(".") && text.length() != 0) {
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    String newText = s.toString();

                    // 如果新文本与之前的文本相同，则不进行处理
                    if (newText.equals(previousText)) {
                        return;
                    }

                    // 过滤掉不允许的字符
                    StringBuffer newStringBuffer = new StringBuffer();
                    for (int i = 0; i < newText.length(); i++) {
                        if (digits.indexOf(newText.charAt(i)) >= 0) {
                            newStringBuffer.append(newText.charAt(i));
                        }
                    }
                    previousText = newStringBuffer.toString();
                    editText.setText(previousText);

                    // 移动光标到文本末尾
                    editText.setSelection(editText.getText().length());
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        });
    }

    // 复制文本到剪贴板
    public static void copyToClipboard(String text, Context context) {
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null text throws NullPointerException at trim.
        clipboardManager.setText(text.trim());
    }

    /**
     * 对字符串进行编码
     *
     * @param str 要编码的字符串
     * @return 编码后的字符串
     */
    public static String encodeToUnicode(String str) {
        return HashUtils.sha1Hex(str); // 使用 HashUtils.sha1Hex 方法进行编码
    }

    // 获取已安装的应用程序包列表
    public static List<PackageInfo> getInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks for basic package info only. On recent Android versions the list is limited
        // by the package-visibility rules in the manifest.
        return pm.getInstalledPackages(0);
    }

    // 捕获 NestedScrollView 的内容并返回为位图
    public static Bitmap captureScrollView(final NestedScrollView scrollView) {
        // The height is the sum of the heights of the direct children, which gives the full
        // scrolled content height rather than the visible height. If the width or height is 0, for
        // example before layout, createBitmap throws IllegalArgumentException.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL);
        // 先铺白色背景，再绘制内容
        final Canvas canvas = new Canvas(bitmap);
        // An ARGB_8888 bitmap starts fully transparent. Filling it with white first keeps
        // transparent parts of the views from staying transparent in the image.
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        scrollView.draw(canvas);

        return bitmap;
    }

    // 获取当前时间的格式化字符串
    public static String getCurrentTime() {
        // The pattern puts two spaces between the date and the time, and uses the device's default
        // locale.
        return formatCurrentTime("yyyy-MM-dd  HH:mm:ss");
    }

    // 格式化当前时间
    public static String formatCurrentTime(String pattern) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }

    // 截取字符串，超过一定长度使用省略号
    public static String truncateText(String input) {
        String output = "";
        int count = 0;

        for (int i = 0; i < input.length(); i = i + 1) {
            if (count > 15 && count <= 17) {
                output = output + "...";
                break;
            }

            String character = input.substring(i, i + 1);
            if (character.matches("[\u0391-\uFFE5]")) {
                count += 2;
            } else {
                count += 1;
            }
            output += character;
        }

        return output;
    }

    // 检查指定应用程序是否已安装
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();

        // The package names are collected and then searched. An empty or null package list gives
        // false.
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                packageNames.add(installedPackages.get(i).packageName);
            }
        }

        return packageNames.contains(packageName);
    }

    // 检查字符串是否为数字
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // With matches(), the whole string must consist of ASCII digits. The empty case is handled
        // above, because "*" would otherwise match "". Signs and decimal points fail, so "-1" and
        // "1.5" both return false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    // 获取字符串的显示宽度
    public static int getDisplayWidth(String input) {
        int count = 0;
        // Uses the same weighting as truncateText; for example, "ab" followed by one CJK character
        // gives 4.
        for (int i = 0; i < input.length(); i = i + 1) {
            String character = input.substring(i, i + 1);
            if (character.matches("[\u0391-\uFFE5]")) {
                count += 2;
            } else {
                count += 1;
            }
        }
        return count;
    }

    // 使用百度地图导航
    public static void navigateWithBaiduMap(Context context, String latitude, String longitude, String address) {
        // If the package is installed, the intent: URI is built by plain concatenation of the
        // coordinates, the address and the app name as source, then parsed by Intent.getIntent. If
        // not, a toast is shown and the store listing is opened through the market: scheme.
        // startActivity throws ActivityNotFoundException when no app handles that URI, and it is
        // not caught here.
        if (BaseUriUtil.isAppInstalled(context, "com.baidu.BaiduMap")) {
            try {
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + latitude + "," + longitude +
                        "|name:" + address +
                        "&mode=driving" + // 导航路线方式
                        "&&src=" + context.getResources().getString(R.string.app_name) +
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e("intent", e.getMessage());
            }
        } else {
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    // 使用高德地图导航
    public static void navigateWithAmap(Context context, String latitude, String longitude, String address) {
        // Follows the same installed-or-store pattern as navigateWithBaiduMap, with a route-plan
        // URI that ends at the given address and coordinates.
        if (BaseUriUtil.isAppInstalled(context, "com.autonavi.minimap")) {
            try {
                Intent intent = Intent.getIntent("amapuri://route/plan/?sourceApplication=" +
                        context.getResources().getString(R.string.app_name) +
                        "&sid=BGVIS1&sname=我的位置" +
                        "&did=BGVIS2&dname=" + address +
                        "&dlat=" + latitude +
                        "&dlon=" + longitude +
                        "&dev=0&t=0");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    // 获取剪贴板上的文本
    public static String getClipboardText(Context context) {
        android.content.ClipboardManager manager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = manager.getText();
        // getText returns null when the clipboard holds no text, which is mapped to "".
        if (text == null) {
            return "";
        }
        return text.toString().trim();
    }

    // 显示评论对话框
    public static Dialog showCommentDialog(Activity act, CharSequence hint, CommentInputListener listener) {
        // The translucent, no-title theme gives a full-window dialog. The publish tap only hands
        // the dialog, input and button to the listener, so the dialog stays open unless the
        // listener dismisses it. A tap on the outer container calls dismiss(), which does not fire
        // the cancel listener, so onDismiss runs once per close.
        final Dialog dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(com.taizou.yfsaas.R.layout.view_input_comment);
        dialog.findViewById(com.taizou.yfsaas.R.id.input_comment_dialog_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        EditText editText = (EditText) dialog.findViewById(com.taizou.yfsaas.R.id.input_comment);
        editText.setHint(hint);
        TextView sendTextView = (TextView) dialog.findViewById(com.taizou.yfsaas.R.id.btn_publish_comment);
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPublish(dialog, editText, sendTextView);
                }
            }
        });
        // Back-press cancels the dialog; the cancel listener then calls listener.onDismiss, as a
        // container tap does.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
        // Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the main thread. The 300 ms delay lets the dialog lay out
        // after show(), so getLocationOnScreen sees the real x,y position rather than zeros.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    int[] location = new int[2];
                    dialog.findViewById(com.taizou.yfsaas.R.id.input_comment_container).getLocationOnScreen(location);
                    listener.onLocationReady(location);
                }
            }
        }, 300);
        return dialog;
    }

    /**
     * The caller receives onPublish for each send tap and onDismiss for each container tap or back
     * press. onLocationReady arrives once, 300 ms after show, with the input container's on-screen
     * x and y.
     */
    public interface CommentInputListener {
        public void onPublish(Dialog dialog, EditText editText, TextView sendTextView);

        public void onDismiss();

        public void onLocationReady(int[] locations);
    }

    /**
     * 将输入流转换为字节数组。
     * @param in 输入流
     * @return 字节数组
     * @throws IOException 如果读取输入流发生错误
     * @throws OutOfMemoryError 如果内存不足
     */
    public static byte[] readStreamBytes(InputStream in) throws IOException, OutOfMemoryError {
        int read;
        byte[] buffer = new byte[1024]; // 缓冲区
        ByteArrayOutputStream out = new ByteArrayOutputStream(); // 字节输出流
        try {
            // The stream is read in 1024-byte chunks until -1, and all of it is kept in memory, so
            // a very large stream can raise OutOfMemoryError.
            while ((read = in.read(buffer)) != -1) { // 循环读取输入流数据并写入字节输出流
                out.write(buffer, 0, read);
            }
        } finally {
            // The input is closed on both the normal and the error path. A failure while closing
            // is only printed, so it never replaces the result or the original exception.
            try {
                in.close(); // 关闭输入流
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toByteArray(); // 返回字节数组
    }

    /**
     * 解码一个Base64字符串为Bitmap图像。
     * @param base64String Base64编码的字符串
     * @return 解码后的Bitmap图像
     */
    public static Bitmap decodeBase64Bitmap(String base64String) {
        Bitmap bitmap = null;
        try {
            Log.d("dddddddddd",base64String);
            byte[] byteArray = Base64.decode(base64String, Base64.DEFAULT); // 解码Base64字符串
            // Malformed Base64 is caught and yields null, and decodeByteArray also returns null
            // for bytes that are not a decodable image.
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length); // 解码为Bitmap
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 将整数值转换为十六进制字符串，并进行填充。
     * @param value 要转换的整数值
     * @param size 期望的字符串长度
     * @return 十六进制字符串
     */
    public static String toHexPadded(int value, int size) {
        // toHexString gives a negative value as eight two's-complement digits. Shorter results are
        // left-padded with 0 and longer ones keep their last size digits. For example, 10 with
        // size 2 gives "0A", 0x1234 with size 2 gives "34", -1 with size 2 gives "FF", and size 0
        // gives "".
        String hexatripletByteValue = Integer.toHexString(value).toUpperCase(); // 十六进制字符串
        // 左侧填充或裁剪
        if (hexatripletByteValue.length() < size) {
            while (hexatripletByteValue.length() < size)
                hexatripletByteValue = "0" + hexatripletByteValue;
        } else if (hexatripletByteValue.length() > size) {
            hexatripletByteValue = hexatripletByteValue.substring(hexatripletByteValue.length() - size);
        }
        return hexatripletByteValue;
    }
}
