/*
 * Builds PDF files from a document's page images through the PDF_Engine singleton, reading
 * document and page rows from the content provider. createPdf drives the whole flow: it reads
 * document settings, validates the requested page indices, picks an output path through
 * createPdfPath, lays out each page image with margins and rotation, adds notes and an invisible
 * OCR text layer, then saves, reports through the listener and, for option 0, records the new path
 * on the document row. createPdf_SinglePage does the same for one JPEG and delegates the layout
 * arithmetic to computeLayout. Engine calls follow a fixed order: createCanvas, then newPage and
 * drawing for each page, then save2PdfFile and releaseCanvas.
 */
package com.pelrofen.pdfengine;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.FileUtil;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.provider.PdfSizeColumns;
import com.pelrofen.crypto.CipherSelector;
import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.OcrResult;
import com.pelrofen.webstorage.util.FileNameUtils;

import java.io.File;

public class PDF_Util {
    private static final String TAG = "PDF_Util";
    /**
     * Result codes passed to OnPdfCreateListener.onFinish; SUCCESS_CREATE is 0 and every error is
     * negative.
     */
    public static int ERROR_ALL_PAGE_MISS = -3;
    public static int ERROR_EMPTY_DOC = -1;
    public static int ERROR_INDEX_OUT_OF_BOUND = -2;
    public static int ERROR_LOAD_ENGINE = -5;
    public static int ERROR_SAVE_PDF_FILE = -4;
    public static int SUCCESS_CREATE = 0;

    /**
     * Uses the PDF directory from Logger; the four-argument form below holds the naming rules.
     */
    public static String createPdfPath(Context context, long docId, String fileName) {
        return createPdfPath(context, docId, Logger.getPdfDir(), fileName);
    }

    /**
     * Appends the file name directly to dir, so dir must already end with a path separator. When
     * more than one document has this title, the sanitized name gets a unique path from
     * FileNameUtils. When the title is unique and already valid, the plain name is used as is.
     * When sanitizing changed the title, the document id is appended before the path is made
     * unique. Example: docId 42, dir "/out/" and a valid, unique title "Report" give
     * "/out/Report.pdf".
     */
    public static String createPdfPath(Context context, long docId, String dir, String fileName) {
        String str;
        if (isNeedAddPrefix(context, fileName)) {
            str = String.valueOf(dir) + DialogHelper.getValidFileName(fileName) + ".pdf";
            str = FileNameUtils.getUniqueFilePath(str);
        } else {
            String filename = DialogHelper.getValidFileName(fileName);
            if (filename.equals(fileName)) {
                str = String.valueOf(dir) + filename + ".pdf";
            } else {
                str = FileNameUtils.getUniqueFilePath(String.valueOf(dir) + filename + "_" + docId + ".pdf");
            }
        }
        return str;
    }

    public static boolean isNeedAddPrefix(Context context, String fileName) {
        if (context != null) {
            // Titles are matched case-insensitively by upper-casing both sides; a null fileName
            // throws here.
            Cursor c = context.getContentResolver().query(DocUris.contentUri, null, " upper(title)=?", new String[]{fileName.toUpperCase()}, null);
            if (c != null) {
                // The document itself is one match, so only a count above one means another
                // document shares the title.
                boolean z = c.getCount() > 1;
                c.close();
                return z;
            }
        }
        // A null context or a null cursor counts as no prefix needed.
        return false;
    }

    /**
     * Scales the footer font to the longer page side, capped at 15. Example: a 595 by 842 page has
     * a long side of 842, giving 842 * 0.017621145 ≈ 14.84; any long side above 850 returns 15.
     */
    public static float getFontSize(float pdfwidth, float pdfheight) {
        if (Math.max(pdfwidth, pdfheight) > 850.0f) {
            return 15.0f;
        }
        return Math.max(pdfwidth, pdfheight) * 0.017621145f;
    }

    /**
     * Looks up a page-size row by id and returns {width, height} from its pdf_width and pdf_height
     * columns, or {-1, -1} when the row is absent or the query returns null. Callers treat -1 in
     * either slot as a signal to size pages from the image.
     */
    public static int[] checkPdfSizeIdExist(long pdf_size_id, Context context) {
        int[] sizes = new int[]{-1, -1};
        Uri _uri = ContentUris.withAppendedId(PdfSizeColumns.contentUri, pdf_size_id);
        Cursor c = context.getContentResolver().query(_uri, new String[]{"_id", "name", "pdf_width", "pdf_height"}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                sizes[0] = c.getInt(2);
                sizes[1] = c.getInt(3);
            }
            c.close();
        }
        return sizes;
    }

    /**
     * Generates a PDF for document id from the pages listed in page, which are zero-based
     * positions in page_num order, or from every page when page is null. It returns the output
     * path, an empty string or an error string, so the listener is the reliable status channel.
     * options chooses the destination: 0 writes to the PDF directory and updates the document row,
     * 3 writes to a new timestamped folder under the export dir, and any other value writes to the
     * temp dir.
     */
    public static String createPdf(long id, int[] page, Context context, String NOaddoutPath, int options, OnPdfCreateListener listener) {
        // With option 0, the previous PDF at NOaddoutPath is removed before a new one is written.
        if (!TextUtils.isEmpty(NOaddoutPath) && options == 0) {
            new File(NOaddoutPath).delete();
        }
        // Reused for every page with inJustDecodeBounds, so only image dimensions are read and
        // pixels are never decoded.
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // Sorted by page_num so that a cursor position equals a page index used in page.
        Cursor cursor_page = context.getContentResolver().query(ImageProvider.getPagesUri(id), new String[]{"_data", "raw_data", "status", "note", "ocr_border"}, null, null, "page_num ASC");
        Cursor cursor_doc = context.getContentResolver().query(ContentUris.withAppendedId(DocUris.contentUri, id), new String[]{"title", "pages", "page_size", "page_orientation", "page_margin", "password_pdf", "modified"}, null, null, null);
        String title = "";
        int pagecount = 0;
        long pdf_size_id = 0;
        int pagemargin = 0;
        String password = null;
        int page_orientation = 0;
        long modified = 0;
        if (cursor_doc != null && cursor_doc.moveToFirst()) {
            title = cursor_doc.getString(0);
            pagecount = cursor_doc.getInt(1);
            pdf_size_id = (long) cursor_doc.getInt(2);
            page_orientation = cursor_doc.getInt(3);
            pagemargin = cursor_doc.getInt(4);
            password = cursor_doc.getString(5);
            modified = cursor_doc.getLong(6);
        }
        // A stored margin of 0 drops the side and top margins, but only for options 0 and 3 below.
        boolean noMargin = pagemargin == 0;
        cursor_doc.close();
        // A null page selects all pagecount pages; a document with no pages ends with
        // ERROR_EMPTY_DOC before any engine work.
        if (page == null) {
            if (pagecount > 0) {
                page = new int[pagecount];
                for (int i = 0; i < pagecount; i++) {
                    page[i] = i;
                }
            } else {
                if (listener != null) {
                    listener.onFinish(ERROR_EMPTY_DOC, null);
                }
                if (cursor_page != null) cursor_page.close();
                return "";
            }
        } else if (page.length > pagecount) {
            if (listener != null) {
                listener.onFinish(ERROR_INDEX_OUT_OF_BOUND, null);
            }
            if (cursor_page != null) cursor_page.close();
            return "page out of bound";
        } else if (page[page.length - 1] >= pagecount || page[0] < 0) {
            if (listener != null) {
                listener.onFinish(ERROR_INDEX_OUT_OF_BOUND, null);
            }
            if (cursor_page != null) cursor_page.close();
            return "page out of bound";
        }
        if (listener != null) {
            // onStart gets the requested count, and onProgress later reports 1-based positions
            // against it.
            listener.onStart(page.length);
        }
        String outPath;
        if (options == 0) {
            outPath = createPdfPath(context, id, title);
        } else if (options == 3) {
            // A millisecond-timestamp subfolder gives each export its own directory; the trailing
            // slash is needed because createPdfPath concatenates dir and name.
            String outPathDir = String.valueOf(Logger.EXPORT_DIR) + System.currentTimeMillis() + "/";
            File outPathDirFile = new File(outPathDir);
            if (!outPathDirFile.exists()) {
                Logger.info(TAG, "mkdirs = " + outPathDirFile.mkdirs());
            }
            outPath = createPdfPath(context, id, outPathDir, title);
        } else {
            outPath = createPdfPath(context, id, Logger.TEMP_DIR, title);
        }
        // When the engine cannot be obtained, nothing is written and the listener gets
        // ERROR_LOAD_ENGINE.
        PDF_Engine engine = PDF_Engine.getInstance();
        if (engine != null) {
            engine.setLogLevel(2);
            // Page sizes come from each newPage call below, not from this canvas call.
            engine.createCanvas(outPath, 0.0f, 0.0f);
            OcrResult ocrResult = new OcrResult();
            RectF ImageRect = new RectF();
            RectF SrcRect = new RectF();
            RectF DstRect = new RectF();
            new Rect();
            Matrix matrix = new Matrix();
            // Side and top margins are 20 units unless the document has no margin and the output
            // is a saved or exported PDF.
            float LeftMargin = noMargin && (options == 0 || options == 3) ? 0.0f : 20.0f;
            float TopMargin = noMargin && (options == 0 || options == 3) ? 0.0f : 20.0f;
            // A 20-unit strip is reserved at the bottom for the footer text unless the app is the
            // full version or options is 1; the footer is drawn under the same condition.
            float pdfBottomMargin = ScannerApplication.isFullVersion() || options == 1 ? 0.0f : 20.0f;
            // Stays {0, 0} until a page-size row or each page's own image dimensions fill it.
            int[] sizes = new int[]{0, 0};
            boolean useImageSize = true;
            if (pdf_size_id != 0) {
                sizes = checkPdfSizeIdExist(pdf_size_id, context);
                if (sizes[0] != -1 && sizes[1] != -1) {
                    useImageSize = false;
                }
            }
            // Stays true until at least one page image is drawn; when every page is missing, the
            // run fails even if saving succeeds.
            boolean allPageMiss = true;
            for (int i2 = 0; i2 < page.length; i2++) {
                // A position the cursor cannot reach draws nothing but still reports progress.
                if (cursor_page.moveToPosition(page[i2])) {
                    String imagepath;
                    // Status 0 selects the processed image in _data; any other status uses
                    // raw_data.
                    int status = cursor_page.getInt(2);
                    if (status == 0) {
                        imagepath = cursor_page.getString(0);
                    } else {
                        imagepath = cursor_page.getString(1);
                    }
                    // A missing file is skipped, and continue also skips this page's onProgress
                    // call.
                    if (!Logger.isFileExists(imagepath)) {
                        Logger.warn(TAG, "CreatePdf  miss image:" + imagepath);
                        continue;
                    } else {
                        float pdfwidth;
                        float pdfheight;
                        // With a fixed page size this font fits that size; with image sizing it is
                        // replaced just below once this image's bounds are known.
                        engine.setFont("freescan", getFontSize((float) sizes[0], (float) sizes[1]));
                        engine.setStrokeColor(-16777216);
                        bfo.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagepath, bfo);
                        if (useImageSize) {
                            sizes[0] = bfo.outWidth;
                            sizes[1] = bfo.outHeight;
                            engine.setFont("freescan", getFontSize((float) sizes[0], (float) sizes[1]));
                        }
                        // Orientation value 2 swaps the configured width and height.
                        if (page_orientation == 2) {
                            pdfwidth = (float) sizes[1];
                            pdfheight = (float) sizes[0];
                        } else {
                            pdfwidth = (float) sizes[0];
                            pdfheight = (float) sizes[1];
                        }
                        // Rotation is 360 minus the image's stored rotation, so a stored 0 gives
                        // 360, which the 90/270 checks treat as upright, and a stored 90 gives
                        // 270.
                        int rotation = 360 - Logger.getImageRotation(imagepath);
                        float w = 0.0f;
                        float h = 0.0f;
                        float sw = (float) bfo.outWidth;
                        float sh = (float) bfo.outHeight;
                        // For quarter turns, the displayed width and height are the decoded height
                        // and width.
                        if (rotation == 90 || rotation == 270) {
                            w = (float) bfo.outHeight;
                            h = (float) bfo.outWidth;
                        } else {
                            w = (float) bfo.outWidth;
                            h = (float) bfo.outHeight;
                        }
                        // page follows the image orientation when the size is automatic or the orientation is unset
                        float pageWidth;
                        float pageHeight;
                        // Example: a 595 by 842 size with an upright 4000 by 3000 image (w > h)
                        // gives an 842 by 595 page. With a fixed orientation and a page-size row,
                        // the configured size is kept as is.
                        if (page_orientation == 0 || useImageSize) {
                            if (pdfwidth > pdfheight) {
                                if (h > w) {
                                    pageWidth = pdfheight;
                                    pageHeight = pdfwidth;
                                } else {
                                    pageWidth = pdfwidth;
                                    pageHeight = pdfheight;
                                }
                            } else if (w > h) {
                                pageWidth = pdfheight;
                                pageHeight = pdfwidth;
                            } else {
                                pageWidth = pdfwidth;
                                pageHeight = pdfheight;
                            }
                        } else {
                            pageWidth = pdfwidth;
                            pageHeight = pdfheight;
                        }
                        // Fits the image inside the page minus the side, top and bottom margins,
                        // using the smaller scale factor. Example: page 595 by 842, margins 20,
                        // bottom strip 20, image 1000 by 2000: scale_w = 555/1000 = 0.555 and
                        // scale_h = 782/2000 = 0.391, so the height limits and the image becomes
                        // 391 by 782.
                        float scale_w = (pageWidth - (LeftMargin * 2.0f)) / w;
                        float scale_h = ((pageHeight - (TopMargin * 2.0f)) - pdfBottomMargin) / h;
                        // When the width limits, the bottom strip is folded into sh: it is
                        // subtracted for quarter turns and added otherwise.
                        if (scale_w < scale_h) {
                            sw = w * scale_w;
                            if (rotation == 90 || rotation == 270) {
                                sh = (h * scale_w) - pdfBottomMargin;
                            } else {
                                sh = (h * scale_w) + pdfBottomMargin;
                            }
                        } else {
                            sw = w * scale_h;
                            sh = h * scale_h;
                        }
                        // Centers horizontally and centers vertically in the area above the bottom
                        // strip. Continuing the example: marginLeft = (595 - 391) / 2 = 102 and
                        // marginTop = (842 - 782 - 20) / 2 = 20, and the image is drawn at y 40
                        // once the strip is added.
                        float marginLeft = (pageWidth - sw) / 2.0f;
                        float marginTop = ((pageHeight - sh) - pdfBottomMargin) / 2.0f;
                        float image_w = sw;
                        float image_h = sh;
                        // The scaled size is in displayed axes; for quarter turns it is swapped
                        // back to the image's own axes, and rotation is passed to drawImage
                        // alongside.
                        if (rotation == 90 || rotation == 270) {
                            image_w = sh;
                            image_h = sw;
                        }
                        // Each drawn page gets its own size, so pages in one PDF can differ.
                        engine.newPage(pageWidth, pageHeight);
                        if (options != 1 && !ScannerApplication.isFullVersion()) {
                            // Mode 0 is normal filled text; it is reset here because the OCR step
                            // leaves mode 3 set from the previous page.
                            engine.setTextRenderingMode(0);
                            // With margins of 20, TopMargin - 10 is also 10, so both branches put
                            // the footer at y 10.
                            if (noMargin && (options == 0 || options == 3)) {
                                engine.drawText("Generated by CamScanner", 5.0f, 10.0f, 0);
                            } else {
                                engine.drawText("Generated by CamScanner", 5.0f, TopMargin - 10.0f, 0);
                            }
                        }
                        engine.drawImage(imagepath, marginLeft, marginTop + pdfBottomMargin, image_w, image_h, rotation);
                        // A page note becomes an annotation in a 20-unit square set 20 units in
                        // from the page's top-right corner, in the bottom-up coordinates also used
                        // for the OCR text below.
                        String note = cursor_page.getString(3);
                        if (!TextUtils.isEmpty(note)) {
                            String encodeNote = DialogHelper.encode(note, "UTF-8");
                            // If encoding returns null, the raw note text is used instead.
                            if (encodeNote == null) {
                                encodeNote = note;
                            }
                            engine.addNote(encodeNote, pageWidth - 40.0f, pageHeight - 40.0f, pageWidth - 20.0f, pageHeight - 20.0f);
                        }
                        Logger.debug(TAG, "pageWidth:" + pageWidth + ",pageHeight:" + pageHeight);
                        Logger.debug(TAG, "imageWidth:" + image_w + ",imageHeight:" + image_h);
                        // The text layer is added when the stored ocr_border data parses.
                        if ((options != 2 || options != 1) && ocrResult.readFromFile(cursor_page.getString(4))) {
                            // ImageRect is in top-down page coordinates starting at marginTop; the
                            // matrix stretches the OCR space of ocrResult.pageWidth by
                            // ocrResult.pageHeight onto it.
                            ImageRect.set(marginLeft, marginTop, marginLeft + image_w, marginTop + image_h);
                            SrcRect.set(0.0f, 0.0f, (float) ocrResult.pageWidth, (float) ocrResult.pageHeight);
                            matrix.reset();
                            matrix.setRectToRect(SrcRect, ImageRect, Matrix.ScaleToFit.FILL);
                            // invisible text layer with the recognized characters
                            engine.setTextRenderingMode(3);
                            for (int r = 0; r < ocrResult.lineCount; r++) {
                                for (int c = 0; c < ocrResult.charCounts[r]; c++) {
                                    Rect CharRect = ocrResult.toRect(ocrResult.charPositions[r][c]);
                                    matrix.mapRect(DstRect, new RectF(CharRect));
                                    // Each recognized char value is cast to a single UTF-16 char.
                                    String character = "" + (char) ocrResult.charCodes[r][c];
                                    float x = DstRect.left;
                                    // Flips to bottom-up y and raises the baseline by a quarter of
                                    // the glyph height. Example: pageHeight 842, bottom 500 and
                                    // height 20 give y = 342 + 5 = 347.
                                    float y = pageHeight - DstRect.bottom + DstRect.height() / 4.0f;
                                    float height = DstRect.height();
                                    // Boxes taller than 300 units are logged and skipped, and
                                    // boxes of 3 units or less are dropped silently; the font size
                                    // equals the box height.
                                    if (height > 300.0f) {
                                        Logger.debug(TAG, "ignore Char:" + character + "  x:" + x + "   y:" + y + "  size:" + height);
                                    } else if (DstRect.height() > 3.0f) {
                                        engine.setFont("freescan", height);
                                        engine.drawText(character, x, y, 0);
                                    }
                                }
                            }
                        }
                        // Set only after a page is fully drawn.
                        allPageMiss = false;
                    }
                }
                if (listener != null) {
                    // Called for drawn pages and for unreachable positions, with the 1-based index
                    // in page.
                    listener.onProgress(i2 + 1);
                }
            }
            cursor_page.close();
            // A stored password protects only saved or exported PDFs. It is decrypted with
            // CipherSelector; if that throws, the stored string is used as is. User and owner
            // passwords get the same value.
            if (!TextUtils.isEmpty(password) && (options == 0 || options == 3)) {
                String decryptPassword = password;
                try {
                    decryptPassword = CipherSelector.decrypt("000000000000000", password);
                } catch (Exception e) {
                    Logger.debug(TAG, "PDF password decrypt failed", e);
                }
                engine.setPassword(decryptPassword, decryptPassword);
            }
            // The document title is passed in two of the metadata slots.
            engine.setProperties("pelrofen.com pdf producer", title, "CamScanner", title, null, null);
            int result_code = engine.save2PdfFile();
            // The canvas is released right after saving, whatever the result.
            engine.releaseCanvas();
            // Success needs both a save code of 0 and at least one drawn page.
            if (result_code == 0 && !allPageMiss) {
                if (options == 0) {
                    // Only option 0 records the result: _data points at the new file, state 0
                    // keeps UpdatePdfTask from selecting the document again, and the stored
                    // modified value is written back when it is positive.
                    ContentValues values = new ContentValues();
                    values.put("_data", outPath);
                    values.put("state", Integer.valueOf(0));
                    if (modified > 0) {
                        values.put("modified", Long.valueOf(modified));
                    }
                    context.getContentResolver().update(ContentUris.withAppendedId(DocUris.contentUri, id), values, null, null);
                }
                if (listener != null) {
                    listener.onFinish(SUCCESS_CREATE, outPath);
                }
            } else {
                Logger.error(TAG, "engine.save2PdfFile() failed , error code=" + result_code);
                // The output file is deleted on any failure.
                File pdf = new File(outPath);
                if (pdf.exists()) {
                    pdf.delete();
                }
                if (listener != null) {
                    if (allPageMiss) {
                        listener.onFinish(ERROR_ALL_PAGE_MISS, null);
                    } else {
                        listener.onFinish(ERROR_SAVE_PDF_FILE, null);
                    }
                }
            }
            Logger.debug(TAG, "create PDF successfully ,pdfFile = " + outPath);
            // The path is returned on failure too; only the listener tells the outcomes apart.
            return outPath;
        } else if (listener != null) {
            if (cursor_page != null) cursor_page.close();
            listener.onFinish(ERROR_LOAD_ENGINE, null);
            return "";
        } else {
            if (cursor_page != null) cursor_page.close();
            return "";
        }
    }

    /**
     * Writes one JPEG to outPath as a one-page PDF and returns whether the engine saved it,
     * deleting the file on failure. autoPageSize turns on the 20-unit side and top margins, and
     * pagemargin turns on the 20-unit bottom strip and the footer.
     */
    public static boolean createPdf_SinglePage(Context context, String jpgpath, String outPath, long pdf_size_id, int page_orientation, boolean autoPageSize, boolean pagemargin, String password) {
        Logger.debug(TAG, "createPdf_SinglePage()  srcpath:" + jpgpath);
        // Non-JPEG input returns false before the engine is touched.
        if (!FileUtil.isValidJpg(jpgpath)) {
            Logger.debug(TAG, jpgpath + "  is not a valid jpg file");
            return false;
        }
        float pdfwidth = 0.0f;
        float pdfheight = 0.0f;
        Logger.debug(TAG, "CreatePdf  outpath:" + outPath);
        PDF_Engine engine = PDF_Engine.getInstance();
        if (engine == null) {
            return false;
        }
        engine.setLogLevel(2);
        engine.createCanvas(outPath, 0.0f, 0.0f);
        engine.setStrokeColor(-16777216);
        boolean useImageSize = true;
        // A page-size id of 0, or one with no matching row, sizes the page from the image.
        if (pdf_size_id != 0) {
            int[] sizes = checkPdfSizeIdExist(pdf_size_id, context);
            if (sizes[0] == -1 || sizes[1] == -1) {
                useImageSize = true;
            } else {
                pdfwidth = (float) sizes[0];
                pdfheight = (float) sizes[1];
                useImageSize = false;
            }
        }
        float[] returnArray = computeLayout(jpgpath, useImageSize, pdfwidth, pdfheight, page_orientation, autoPageSize, pagemargin);
        pdfwidth = returnArray[0];
        pdfheight = returnArray[1];
        float image_w = returnArray[2];
        float image_h = returnArray[3];
        float marginLeft = returnArray[4];
        float marginTop = returnArray[5];
        float LeftMargin = returnArray[6];
        float TopMargin = returnArray[7];
        float pdfBottomMargin = returnArray[8];
        int rotation = (int) returnArray[9];
        // Font size follows the final page size, using the engine's second embedded font.
        engine.setFont(PDF_Engine.BaseEmbededFonts[1], getFontSize(pdfwidth, pdfheight));
        engine.newPage(pdfwidth, pdfheight);
        // The footer is drawn only when the bottom strip is reserved.
        if (pagemargin) {
            if (!autoPageSize) {
                engine.drawText("Generated by CamScanner", 5.0f, 10.0f, 0);
            } else {
                engine.drawText("Generated by CamScanner", 5.0f, TopMargin - 10.0f, 0);
            }
        }
        // y adds the bottom strip so the image sits above the footer.
        engine.drawImage(jpgpath, marginLeft, marginTop + pdfBottomMargin, image_w, image_h, rotation);
        if (!TextUtils.isEmpty(password)) {
            // The owner password is the user password with "x" appended, so the two differ.
            engine.setPassword(password, password + "x");
        }
        engine.setProperties("pelrofen.com pdf producer", "", "CamScanner", "", null, null);
        int result_code = engine.save2PdfFile();
        Logger.debug(TAG, "CreatePdf result code=" + result_code);
        engine.releaseCanvas();
        if (result_code != 0) {
            File tempFile = new File(outPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns {pageWidth, pageHeight, imageWidth, imageHeight, marginLeft, marginTop,
     * leftMargin, topMargin, bottomMargin, rotation}.
     */
    private static float[] computeLayout(String jpgpath, boolean useImageSize, float w, float h, int page_orientation, boolean autoPageSize, boolean pagemargin) {
        float pdfheight;
        float pdfwidth;
        // Orientation 2 swaps the given size; image sizing below replaces it anyway.
        if (page_orientation == 2) {
            pdfwidth = h;
            pdfheight = w;
        } else {
            pdfwidth = w;
            pdfheight = h;
        }
        // autoPageSize decides the side and top margins (20 or 0), and pagemargin decides the
        // 20-unit bottom strip.
        int marginSize = 20;
        if (!autoPageSize) {
            marginSize = 0;
        }
        int pdfBottomMargin = pagemargin ? 20 : 0;
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpgpath, bfo);
        // With image sizing, the page starts at the decoded pixel dimensions.
        if (useImageSize) {
            pdfwidth = (float) bfo.outWidth;
            pdfheight = (float) bfo.outHeight;
        }
        // Same rule as createPdf: 360 minus the stored rotation, with 360 counting as upright.
        int rotation = 360 - Logger.getImageRotation(jpgpath);
        float LeftMargin = (float) marginSize;
        float TopMargin = (float) marginSize;
        float scale_w = (float) bfo.outWidth;
        float scale_h = (float) bfo.outHeight;
        float imageWidth;
        float imageHeight;
        if (rotation == 90 || rotation == 270) {
            imageWidth = (float) bfo.outHeight;
            imageHeight = (float) bfo.outWidth;
        } else {
            imageWidth = (float) bfo.outWidth;
            imageHeight = (float) bfo.outHeight;
        }
        float pageWidth;
        float pageHeight;
        // With orientation 0 or image sizing, the page's long side follows the displayed image's
        // long side.
        if (page_orientation == 0 || useImageSize) {
            if (pdfwidth > pdfheight) {
                if (imageHeight > imageWidth) {
                    pageWidth = pdfheight;
                    pageHeight = pdfwidth;
                } else {
                    pageWidth = pdfwidth;
                    pageHeight = pdfheight;
                }
            } else if (imageWidth > imageHeight) {
                pageWidth = pdfheight;
                pageHeight = pdfwidth;
            } else {
                pageWidth = pdfwidth;
                pageHeight = pdfheight;
            }
        } else {
            pageWidth = pdfwidth;
            pageHeight = pdfheight;
        }
        // Example with image sizing: an upright 3000 by 4000 image with margins 20 and a strip of
        // 20 gives a 3000 by 4000 page, scale_w2 = 2960/3000 ≈ 0.987 and scale_h2 = 3940/4000 =
        // 0.985, so the height limits.
        float scale_w2 = (pageWidth - (LeftMargin * 2.0f)) / imageWidth;
        float scale_h2 = ((pageHeight - (TopMargin * 2.0f)) - ((float) pdfBottomMargin)) / imageHeight;
        if (scale_w2 < scale_h2) {
            scale_w = imageWidth * scale_w2;
            if (rotation == 90 || rotation == 270) {
                scale_h = (imageHeight * scale_w2) - ((float) pdfBottomMargin);
            } else {
                scale_h = (imageHeight * scale_w2) + ((float) pdfBottomMargin);
            }
        } else {
            scale_w = imageWidth * scale_h2;
            scale_h = imageHeight * scale_h2;
        }
        Logger.debug(TAG, "height:" + scale_h + ", sh:" + scale_h2 + ", width:" + scale_w + ", sw:" + scale_w2 + ", rotation:" + rotation);
        // Continuing: the image becomes 2955 by 3940, marginLeft = (3000 - 2955) / 2 = 22.5 and
        // marginTop = (4000 - 3940 - 20) / 2 = 20.
        float marginLeft = (pageWidth - scale_w) / 2.0f;
        float marginTop = ((pageHeight - scale_h) - ((float) pdfBottomMargin)) / 2.0f;
        float image_w = scale_w;
        float image_h = scale_h;
        if (rotation == 90 || rotation == 270) {
            image_w = scale_h;
            image_h = scale_w;
        }
        // rotation travels as a float in the last slot and the caller casts it back to int.
        return new float[]{pageWidth, pageHeight, image_w, image_h, marginLeft, marginTop, LeftMargin, TopMargin, (float) pdfBottomMargin, (float) rotation};
    }

    /*
     * Callbacks from createPdf: page count at start, per-page progress, then a result code and path.
     */
    public interface OnPdfCreateListener {
        void onFinish(int resultCode, String pdfPath);

        void onProgress(int progress);

        void onStart(int pageCount);
    }
}
