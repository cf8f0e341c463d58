// Stands in for libQREngine.so behind com.pelrofen.nativelib.QREngine: a Robolectric shadow that
// reads QR codes with ZXing (the image file is read with javax.imageio, as the library read it
// itself).
package com.pelrofen.shadows;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelrofen.nativelib.QREngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

@Implements(value = QREngine.class, isInAndroidSdk = false)
public class ShadowQREngine {

	/** The text of the QR code in the image file, or null when there is none. */
	@Implementation
	protected static String decodeFile(String filePath) {
		try {
			BufferedImage image = ImageIO.read(new File(filePath));
			if (image == null) {
				return null;
			}
			int w = image.getWidth(), h = image.getHeight();
			int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
			return new QRCodeReader().decode(bitmap, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (IOException | ReaderException e) {
			return null;
		}
	}
}
