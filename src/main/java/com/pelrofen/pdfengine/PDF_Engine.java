/*
 * Gives Java access to a native library loaded from Constants.pdfEnginePath, shared through one
 * instance. The static block tries the load once when the class loads; if it fails, getInstance
 * returns null, so callers must check before use. The native methods take canvas sizes,
 * coordinates, fonts, colors, passwords and document properties, and the constants name the
 * rendering modes, text styles, log levels and status codes they take or return.
 */
package com.pelrofen.pdfengine;

import com.pelrofen.settings.Constants;

public class PDF_Engine
{
  /**
   * Rendering mode values 0 to 7 match the PDF text rendering mode numbers for fill, stroke,
   * invisible and clipping; 8 lies just past the last mode.
   */
  public static final int CLIPPING = 7;
  public static final int FILL = 0;
  public static final int FILL_CLIPPING = 4;
  public static final int FILL_STROKE_CLIPPING = 6;
  public static final int FILL_THEN_STROKE = 2;
  public static final int INVISIBLE = 3;
  /**
   * Log levels for setLogLevel, from 0 for none up to 2 for debug.
   */
  public static final int LOG_DEBUG = 2;
  public static final int LOG_ERROR = 1;
  public static final int LOG_NULL = 0;
  /**
   * Status codes are 0 for success and negative for errors, separating file access, file format,
   * memory and write failures.
   */
  public static final int PDF_ERROR = -1;
  public static final int PDF_ERROR_FILE_ACCESS = -2;
  public static final int PDF_ERROR_FILE_FORMAT = -3;
  public static final int PDF_ERROR_NO_MEMORY = -4;
  public static final int PDF_ERROR_WRITE_ERROR = -5;
  public static final int PDF_SUCCESS = 0;
  public static final int RENDERING_MODE_EOF = 8;
  public static final int STROKE = 1;
  public static final int STROKE_CLIPPING = 5;
  /**
   * Text style values are powers of two, so they combine as flags: bold plus underline is 1 | 4 =
   * 5.
   */
  public static final int TS_BOLD = 1;
  public static final int TS_ITALIC = 2;
  public static final int TS_NORMAL = 0;
  public static final int TS_UNDERLINE = 4;
  /**
   * Created on the first getInstance call after a successful load and kept for the life of the
   * class.
   */
  static PDF_Engine engine;
  /**
   * Set only by the static block; false means System.load threw UnsatisfiedLinkError.
   */
  private static boolean mInitialize = false;
  /**
   * The fourteen standard base font names of PDF.
   */
  public static final String[] BaseEmbededFonts;

  static
  {
    try
    {
      // Only UnsatisfiedLinkError is caught; its trace is printed and the class still loads with
      // mInitialize false.
      System.load(Constants.pdfEnginePath);
      mInitialize = true;
    }
    catch (UnsatisfiedLinkError localUnsatisfiedLinkError)
    {
      mInitialize = false;
      localUnsatisfiedLinkError.printStackTrace();
    }
    // Assigned after the load attempt, so the font list exists even when the native library is
    // missing.
    BaseEmbededFonts = new String[] { "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique",
        "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique", "Times-Roman",
        "Times-Bold", "Times-Italic", "Times-BoldItalic", "Symbol", "ZapfDingbats" };
  }

  /**
   * Private so instances come only from getInstance.
   */
  private PDF_Engine()
  {
  }

  // Returns null when the native library could not be loaded
  public static PDF_Engine getInstance()
  {
    // The first call after a successful load creates the instance, and later calls return that
    // same one.
    if ((engine == null) && (mInitialize))
      engine = new PDF_Engine();
    return engine;
  }

  public native void addNote(String paramString, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4);

  public native int createCanvas(String paramString, float paramFloat1, float paramFloat2);

  public void drawImage(String paramString, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    // This overload passes 0 as the last float argument of the native drawImage.
    drawImage(paramString, paramFloat1, paramFloat2, paramFloat3, paramFloat4, 0.0F);
  }

  public native void drawImage(String paramString, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5);

  public native void drawLine(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4);

  public native void drawRect(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4);

  public native void drawText(String paramString, float paramFloat1, float paramFloat2, float paramFloat3, int paramInt);

  public native void drawText(String paramString, float paramFloat1, float paramFloat2, int paramInt);

  public native float[] getCharBox(char paramChar);

  public native float getCharHeight(char paramChar);

  public native float getCharWidth(char paramChar);

  public native float getStringWidth(String paramString);

  public native int getTrimStringNum(String paramString, float paramFloat);

  public native String loadFont(String paramString, boolean paramBoolean);

  public native void newPage();

  public native void newPage(float paramFloat1, float paramFloat2);

  public native void releaseCanvas();

  public native void releaseSImage(int paramInt);

  public native int save2PdfFile();

  public native int setDefaultFont(String paramString);

  public native void setFillColor(int paramInt);

  public native int setFont(String paramString, float paramFloat);

  public native void setLineWidth(float paramFloat);

  public native void setLogLevel(int paramInt);

  public native void setPPI(float paramFloat);

  public native int setPassword(String paramString1, String paramString2);

  public native int setProperties(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6);

  public native void setStrokeColor(int paramInt);

  public native void setTextRenderingMode(int paramInt);
}
