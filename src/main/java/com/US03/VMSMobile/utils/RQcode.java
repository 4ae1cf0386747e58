/*
 * Builds a QR code image from text with ZXing and passes the bitmap, with the target address and
 * name, to PhotoUtils.saveImage. The encoder is asked for high error correction, UTF-8 and a
 * one-module margin, and its bit matrix is then copied into an ARGB pixel array that fills a new
 * bitmap.
 */
package com.US03.VMSMobile.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * Encodes text as a QR code and saves it through PhotoUtils. Returns false when the text can't be
 * encoded or the image isn't saved.
 */
public class RQcode {
	private static final int BLACK = 0xff000000;
	private static final int QRCODE_SIZE = 200;
	private static final String CHARSET = "utf-8";
	public static boolean getRQcode(String text, String address, String name) {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, CHARSET);
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix bitMatrix = new MultiFormatWriter().encode(text,
					BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();
			// Cells start at 0, which in ARGB_8888 is fully transparent, so only set modules are
			// painted and the background stays clear rather than white.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)) {
						// Row-major index: with width 200, module (x=3, y=2) lands at 2*200+3 =
						// 403.
						pixels[y * width + x] = BLACK;
					} 
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return PhotoUtils.saveImage(bitmap, address, name);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
