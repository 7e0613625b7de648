/*
 * Scans a QR code, either live from the camera or from a picture chosen in the gallery, and
 * returns its text to the caller with result code Global.QRCODE_RESULT. The camera opens only once
 * a preview surface exists: onResume either starts it at once or registers for surfaceCreated, and
 * onPause stops the decode handler and closes the camera. Camera frames are decoded through a
 * CaptureActivityHandler built with this activity, and handleDecode reports a live result. Gallery
 * pictures are decoded here with QrCodeDecoder. A beep and a short vibration mark a live success,
 * and the light button toggles the camera torch.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.UriUtils;
import app.util2.QrCodeDecoder;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.qrcode.view.ViewfinderView;
import com.taizou.yfsaas.R;

import lib.shared.app.qrcode.camera.CameraManager;
import lib.shared.app.qrcode.decoding.CaptureActivityHandler;
import lib.shared.app.qrcode.decoding.InactivityTimer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Initial the camera
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Beep volume for each stereo channel, on MediaPlayer's 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds after a successful live scan.
     */
    private static final long VIBRATE_DURATION = 200L;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.lightPress)
    public TextView lightPress;
    @InjectView(R.id.txtResult)
    public TextView txtResult;
    @InjectView(R.id.viewfinder_view)
    public ViewfinderView viewfinderView;
    private QrCodeDecoder qrDecoder;
    private boolean vibrate;
    private CaptureActivityHandler handler;
    /**
     * True while the preview surface exists; decides whether onResume can open the camera
     * directly.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;

    /**
     * isLocation is echoed back with a live scan result; when isShowPhoto is true, the gallery
     * button is hidden.
     */
    private boolean isLocation;
    private boolean isShowPhoto;
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private final int PICK_PHOTO_REQUEST_CODE = 3453;
    /**
     * Tracked torch state; the light button passes it to setTorch and then inverts it.
     */
    private boolean flashOn = false;

    public static boolean isFlashOn(CaptureActivity activity) {
        return activity.flashOn;
    }

    public static boolean setFlashOn(CaptureActivity activity, boolean flashOn) {
        activity.flashOn = flashOn;
        return flashOn;
    }

    /**
     * Loads a picture scaled down so its longer side lands near 600 px. The first decode reads
     * only the bounds, and the second decodes with inSampleSize set to that side divided by 600.
     * E.g. 1800 x 2400 gives 2400 / 600 = 4. A picture no longer than 600 on either side gives 0,
     * which is raised to 1, so it loads at full size.
     */
    private Bitmap decodeBitmap(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, op);
        op.inJustDecodeBounds = false;
        int w = op.outWidth;
        int h = op.outHeight;
        int size = 0;
        if (w <= h && h > 600) {
            size = h / 600;
        } else if (w > 600) {
            size = w / 600;
        }
        if (size <= 0)
            size = 1;
        op.inSampleSize = size;
        bmp = BitmapFactory.decodeFile(path, op);
        return bmp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        restartLocation();
        // Fills the @InjectView fields through the generated view injector; it must follow
        // setContentView and precede any use of those fields.
        ButterKnife.inject(this);
        initTitleBar("扫一扫");
        loadTokenPrefs();

        Intent intent = getIntent();
        isLocation = intent.getBooleanExtra("isLocation", false);
        isShowPhoto = intent.getBooleanExtra("isShowPhoto", false);
        // CameraManager must be initialised before onResume and onPause call CameraManager.get().
        CameraManager.init(getApplication());
        qrDecoder = new QrCodeDecoder();
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        tvRight.setText("相册");
        if(isShowPhoto)
            tvRight.setVisibility(View.GONE);
        else
            tvRight.setVisibility(View.VISIBLE);
        // Opens the gallery picker; the choice comes back to onActivityResult under
        // PICK_PHOTO_REQUEST_CODE.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
            }
        });
        // Passes the current state to setTorch, so true switches the light off and false switches
        // the torch on; the stored flag is then flipped.
        lightPress.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            /** 闪光灯 */
            setTorch(CameraManager.get().getCamera(), isFlashOn(CaptureActivity.this));
            setFlashOn(CaptureActivity.this,!isFlashOn(CaptureActivity.this));
          }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_PHOTO_REQUEST_CODE
                && resultCode == RESULT_OK && data != null) {
            if (data == null) {
                return;
            }

            // Resolves the picked content Uri to a file path, downsamples the picture and decodes
            // it. Only a non-null result with text is returned, with no isLocation extra;
            // otherwise the scanner stays open.
            Uri selectedImage = data.getData();
            String snapPath = null;
            if (Integer.valueOf(Build.VERSION.SDK) >= 19) {
                selectedImage.getPath();
                snapPath = UriUtils.getPath(this, selectedImage);
            } else {
                snapPath = UriUtils.getPath(this, selectedImage);
            }

            Bitmap scanBitmap = decodeBitmap(snapPath);
            Result scanResult = qrDecoder.decode(scanBitmap);


            if (scanResult != null) {

                if (scanResult.getText() != null) {
                    Intent resultIntent = new Intent();

                    resultIntent.putExtra("qrcode_result", scanResult.getText());
                    setResult(Global.QRCODE_RESULT, resultIntent);
                    finish();
                }

            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        // The beep plays only in normal ringer mode; silent and vibrate modes turn it off, while
        // vibration stays on.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the decode handler and drops it, so initCamera builds a fresh one on the next
        // resume, then releases the camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * If the camera can't be opened, returns without creating a handler, so no frames are decoded
     * until a later resume succeeds; an existing handler is kept as is.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for surfaceCreated again before opening the camera.
        hasSurface = false;

    }


    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * A barcode has been decoded, so give an indication of success and return the result.
     *
     * @param result The decoded barcode.
     * @param barcode The bitmap shown in the viewfinder.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Draws the scanned frame, signals success, then returns the text together with isLocation
        // and finishes.
        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(barcode);
        playBeepAndVibrate();

        Intent intent = new Intent();
        intent.putExtra("qrcode_result",result.getText());
        intent.putExtra("isLocation",isLocation);
        setResult(Global.QRCODE_RESULT,intent);
        finish();

    }


    /**
     * Creates the beep MediaPlayer in advance.
     */
    private void initBeepSound() {
        // Runs on every resume but builds the player only once, and not at all when the beep is
        // off; the volume keys then adjust the music stream the beep uses. If loading the raw
        // resource fails, the player stays null and playBeepAndVibrate skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Returns quietly when there is no camera, no parameters or no flash modes. Each mode is
     * applied only if the device lists it, but the button icon changes either way.
     */
    public void setTorch(Camera camera, boolean newSetting) {
      if (camera == null) {
        return;
      }
      Camera.Parameters parameters = camera.getParameters();
      if (parameters == null) {
        return;
      }
      List<String> modes = parameters.getSupportedFlashModes();
      // 检查是否有闪光灯
      if (modes == null) return;

      if (newSetting) {
        if (modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
          parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
          camera.setParameters(parameters);
        }
        lightPress.setBackgroundResource(R.drawable.qrcode_scan_on);
      } else {
        if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
          parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
          camera.setParameters(parameters);
        }
        lightPress.setBackgroundResource(R.drawable.qrcode_scan_scanoff);
      }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Null while paused, or when the camera failed to open.
     */
    public Handler getHandler() {
        return handler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


}
