/*
 * Renders text as a QR code into an ARGB_8888 Bitmap of the requested size, drawing set modules
 * opaque black and the rest opaque white. It returns null for null or empty input or when encoding
 * throws WriterException.
 */
package com.evsalix.gamelib.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    public static Bitmap createQrCode(String url, int width, int height) {
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint makes characters outside ASCII get encoded as UTF-8 bytes.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
                    width, height, hst);
            // The buffer is row-major: pixel (x, y) sits at y*width + x, so with width 200, x 3
            // and y 2 the index is 403.
            int[] imgData = new int[width*height];
            for(int y = 0; y < height; y++)
            {
                for(int x = 0; x < width; x++)
                {
                    if(matrix.get(x, y))
                        imgData[y*width + x] = 0xff000000;
                    else
                        imgData[y*width + x] = 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width to match that row-major layout.
            bitmap.setPixels(imgData, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
