/*
 * One MultiFormatReader per instance is set up once with hints. decode(Bitmap) copies the pixels
 * into an RGBLuminanceSource and passes it to decode(LuminanceSource). That method binarizes the
 * source, decodes it, and resets the reader after every attempt. Because the reader holds state
 * between calls, an instance serves one decode at a time.
 */
package app.util2;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code (or another barcode ZXing knows) from a picture or a camera frame; null when the
 * picture holds none.
 */
public class QrCodeDecoder {

    private final MultiFormatReader reader = new MultiFormatReader();

    public QrCodeDecoder() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time searching the image in exchange for finding harder codes.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one int per pixel; for example a 1080x1920 frame needs about 2 million ints, or 8
        // MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    public Result decode(LuminanceSource source) {
        try {
            // decodeWithState keeps the hints set in the constructor, whereas plain decode would
            // replace them.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // Any ReaderException (no code found, or a checksum or format error) becomes null.
            return null;
        } finally {
            // Runs after both success and failure, so no state carries over into the next decode.
            reader.reset();
        }
    }
}
