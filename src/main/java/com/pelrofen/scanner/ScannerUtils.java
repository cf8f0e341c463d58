/*
 * Wraps a native scanning library: it loads the library, checks whether a crop quadrilateral gives
 * an output within size limits, maps enhancement mode codes to and from list positions and the
 * saved preference, and clamps or replaces corner coordinates. Bounds are flat arrays of four x,y
 * pairs, and sizes are {width, height}. checkCropBounds depends on the library that init loads.
 * When its native calls fail with UnsatisfiedLinkError, it returns false.
 */
package com.pelrofen.scanner;

import android.content.Context;
import android.preference.PreferenceManager;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Constants;
import com.pelrofen.settings.Logger;

public class ScannerUtils {
    public static final int DEFAULT_JPG_QUALITY = 80;
    /**
     * Enhancement mode codes. getEnhanceIndex and getEnhanceMode map five of them to list
     * positions 1 to 5, and AUTO pairs with position 0.
     */
    public static final int ENHANCE_MODE_LINEAR = 15;
    public static final int ENHANCE_MODE_MAGIC = 1;
    public static final int ENHANCE_MODE_BLACK_WHITE = 16;
    public static final int ENHANCE_MODE_GRAY = 10;
    public static final int ENHANCE_MODE_NO_ENHANCE = -1;
    public static final int ENHANCE_MODE_AUTO = -2;
    public static final int ENHANCE_MODE_OLD_LINEAR = 0;
    public static final int ENHANCE_MODE_OLD_BLACK_WHITE = 11;
    private static final String TAG = "ScannerUtils";
    /**
     * Set by init to record whether the library loaded, and logged there; it starts as true.
     */
    private static boolean initSuccess = true;

    public static void init() {
        try {
            // System.load takes an absolute path, so a missing or incompatible file shows up as
            // the UnsatisfiedLinkError caught below.
            System.load(Constants.scannerPath);
            initSuccess = true;
            ScannerEngine.setLogLevel(2);
        } catch (UnsatisfiedLinkError e) {
            Logger.error(TAG, e);
            initSuccess = false;
        }
        Logger.info(TAG, "initSuccess = " + initSuccess);
    }

    /**
     * Returns true only when the engine accepts enhancedBounds as a valid quadrilateral in the raw
     * image and the first two values of the dewarped size stay within side and area limits. The
     * limits are larger for raw images above six million pixels.
     */
    public static boolean checkCropBounds(int rotateDegree, int[] rawImageSize, int[] enhancedBounds) {
        // Both keep these failing defaults if a native call throws, which makes the result false.
        int check = 0;
        int[] dewarpBounds = null;
        try {
            check = ScannerEngine.isValidRect(enhancedBounds, rawImageSize[0], rawImageSize[1]);
            dewarpBounds = ScannerEngine.nativeDewarpImagePlaneForSize(
                    rotateDegree, rawImageSize[0], rawImageSize[1],
                    enhancedBounds);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        boolean isValid = false;
        if (dewarpBounds != null && check != 0) {
            int maxSize = 0;
            int maxArea = 0;
            // Images over 6,000,000 pixels get the larger limits, and exactly 6,000,000 uses the
            // smaller ones. Example: raw 4000x3000 is 12,000,000, so side 6000 and area 12,000,000
            // apply. A dewarped 5000x2500 passes the side check, but its 12,500,000 area fails.
            if (rawImageSize[0] * rawImageSize[1] > 6000000) {
                maxSize = 6000;
                maxArea = 12000000;
            } else {
                maxSize = 4000;
                maxArea = 9000000;
            }
            // The result is false if the longer side or the area is over its limit; a value equal
            // to the limit still passes.
            isValid = Math.max(dewarpBounds[0], dewarpBounds[1]) > maxSize ? false
                    : true;
            isValid = dewarpBounds[0] * dewarpBounds[1] > maxArea ? false
                    : isValid;
        }
        return isValid;
    }

    /**
     * Linear search of the configured type code list. It returns true on the first match and false
     * for an empty list.
     */
    public static boolean isEnhanceModeValid(int mode) {
        boolean isValid = false;
        for (int code : Constants.typeCodes) {
            if (code == mode) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * Maps a mode code to its list position. Any code not listed, including AUTO and both OLD_
     * codes, gives 0.
     */
    public static int getEnhanceIndex(int enhMode) {
        int selection = 0;
        switch (enhMode) {
            case ENHANCE_MODE_LINEAR:
                selection = 2;
                break;
            case ENHANCE_MODE_MAGIC:
                selection = 3;
                break;
            case ENHANCE_MODE_NO_ENHANCE:
                selection = 1;
                break;
            case ENHANCE_MODE_GRAY:
                selection = 4;
                break;
            case ENHANCE_MODE_BLACK_WHITE:
                selection = 5;
                break;
        }
        return selection;
    }

    /**
     * Inverse of getEnhanceIndex for positions 1 to 5. Position 0 or any other value gives AUTO,
     * so AUTO survives a round trip but OLD_ codes come back as AUTO.
     */
    public static int getEnhanceMode(int index) {
        int enhMode = ENHANCE_MODE_AUTO;
        switch (index) {
            case 2:
                enhMode = ENHANCE_MODE_LINEAR;
                break;
            case 3:
                enhMode = ENHANCE_MODE_MAGIC;
                break;
            case 1:
                enhMode = ENHANCE_MODE_NO_ENHANCE;
                break;
            case 4:
                enhMode = ENHANCE_MODE_GRAY;
                break;
            case 5:
                enhMode = ENHANCE_MODE_BLACK_WHITE;
        }
        return enhMode;
    }

    /**
     * The position is stored as a string and defaults to "0". Integer.valueOf throws
     * NumberFormatException if the stored text is not an integer.
     */
    public static int getCurrentEnhanceModeIndex(Context context) {
        String value = PreferenceManager.
                getDefaultSharedPreferences(context)
                .getString(
                        context.getString(R.string.key_enhance_mode_index),
                        "0");
        return Integer.valueOf(value);
    }

    /**
     * An absent preference reads as position 0 and therefore yields AUTO.
     */
    public static int getCurrentEnhanceMode(Context context) {
        int index = getCurrentEnhanceModeIndex(context);
        return getEnhanceMode(index);
    }

    /**
     * index must be a valid position in the name array; otherwise ArrayIndexOutOfBoundsException
     * is thrown.
     */
    public static String getEnhanceString(Context context, int index) {
        String[] enhances = context.getResources().getStringArray(
                R.array.entries_enhance_mode_name);
        return enhances[index];
    }

    /**
     * Returns true when any x,y pair lies outside the closed range 0..size, so true means out of
     * bounds; null arguments give false. bounds must have even length. Example: with size
     * {100,200}, the point (100,201) returns true and (100,200) does not.
     */
    public static boolean checkBoundary(int[] size, int[] bounds) {
        boolean rst = false;
        if (size != null && bounds != null) {
            for (int i = 0; i < bounds.length; i += 2) {
                if (bounds[i] < 0 || bounds[i] > size[0] || bounds[i + 1] < 0
                        || bounds[i + 1] > size[1]) {
                    rst = true;
                    break;
                }
            }
        }
        Logger.debug(TAG, "checkBoundary " + rst);
        return rst;
    }

    /**
     * A non-negative degree means scannedBound holds a detected quadrilateral. Its first eight
     * values are copied and clamped into the image. Example: with size {100,200}, the point
     * (-5,250) becomes (0,200).
     */
    public static float[] getScanBoundF(int[] size, int[] scannedBound, int degree) {
        float[] boundsToDewarp;
        if (degree >= 0) {
            boundsToDewarp = new float[8];
            for (int i = 0; i < boundsToDewarp.length; i++) {
                boundsToDewarp[i] = scannedBound[i];
            }
            for (int j = 0; j < 4; j++) {
                if (boundsToDewarp[2 * j] < 0) {
                    boundsToDewarp[2 * j] = 0;
                }
                if (boundsToDewarp[2 * j + 1] < 0) {
                    boundsToDewarp[2 * j + 1] = 0;
                }
                if (boundsToDewarp[2 * j] > size[0]) {
                    boundsToDewarp[2 * j] = size[0];
                }
                if (boundsToDewarp[2 * j + 1] > size[1]) {
                    boundsToDewarp[2 * j + 1] = size[1];
                }
            }
        } else {
            Logger.info(TAG, "did not found bound");
            // 如果没有检测到边框，使用整图的边作为边框
            boundsToDewarp = new float[8];
            // Corners in order (0,0), (w,0), (w,h), (0,h).
            boundsToDewarp[0] = 0;
            boundsToDewarp[1] = 0;
            boundsToDewarp[2] = size[0];
            boundsToDewarp[3] = 0;
            boundsToDewarp[4] = size[0];
            boundsToDewarp[5] = size[1];
            boundsToDewarp[6] = 0;
            boundsToDewarp[7] = size[1];
        }
        return boundsToDewarp;
    }
}
