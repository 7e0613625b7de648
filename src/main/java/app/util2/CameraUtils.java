/*
 * Starts the system camera so it saves a photo into the public Pictures directory under a
 * timestamp name, and remembers that path in a static field for when the result returns.
 * checkCameraPermissionAndLaunch and takePhoto request permissions with REQUEST_PERMISSIONS when
 * the camera permission is missing, and otherwise launch directly. The camera result arrives with
 * REQUEST_CAMERA, and getCapturedImagePath or getPhotoPath give the file path.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.taizou.yfsaas.R;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {
    // 请求权限和拍照请求码
    public static final int REQUEST_PERMISSIONS = 17;
    public static final int REQUEST_CAMERA = 200;

    // 存储拍摄照片的路径
    private static String capturedImagePath;

    /**
     * 启动相机应用程序拍照。
     * @param activity 调用该方法的Activity
     */
    public static void launchCamera(Activity activity) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 获取图片存储目录
            File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // 使用日期时间戳作为文件名，保存为JPG格式
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            // The name has one-second precision, so two launches within the same second reuse the
            // same file name.
            String photoName = format.format(new Date()) + ".jpg";
            File file = new File(filePath, photoName);

            // 存储照片路径
            capturedImagePath = file.getPath();
            Uri uri;
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, "com.taizou.yfsaas.fileprovider", file);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                uri = Uri.fromFile(file);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.nosdcard), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取拍摄照片的路径
     * @return 拍摄照片的路径
     */
    public static String getCapturedImagePath() {
        return capturedImagePath;
    }

    /**
     * 检查相机权限并启动相机应用程序。
     * @param activity 调用该方法的Activity
     */
    public static void checkCameraPermissionAndLaunch(Activity activity) {
        // 检查Android版本，如果大于等于Marshmallow版本，则请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            // Only the camera permission is checked. When it is missing, all three permissions are
            // requested together and this call does not launch the camera. When it is granted, the
            // storage permissions are not checked.
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
                return;
            } else {
                launchCamera(activity);
            }
        } else {
            launchCamera(activity);
        }
    }

    /** checkCameraPermissionAndLaunch, under the name the screens call it. */
    public static void takePhoto(Activity activity) {
        checkCameraPermissionAndLaunch(activity);
    }

    /** launchCamera, under the name the screens call it after the permission result. */
    public static void openCamera(Activity activity) {
        launchCamera(activity);
    }

    /** getCapturedImagePath, under the name the screens call it. */
    public static String getPhotoPath() {
        return capturedImagePath;
    }
}
