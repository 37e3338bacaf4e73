/*
 * Decodes a QR code from a Bitmap with the ZXing reader and returns its text, or null.
 */
package tech.ixvino.mndgyy.modules.cameras;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * @Description: 二维码识别
 */
public class QRHelper {

    //识别图片中的二维码，无法识别时返回null
    public static String getReult(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Copies every pixel as an ARGB int, which for a 1440x1080 frame is 1,555,200 ints,
            // about 6 MB, on each call.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER spends more time searching for a code; UTF-8 is the charset hint for
            // reading the payload.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            Result result = new QRCodeReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (Exception e) {
            // No code found, checksum or format errors, and any other failure all return null.
            return null;
        }
    }
}
