// Stands in for libpdfengine.so behind com.pelrofen.pdfengine.PDF_Engine: a Robolectric shadow
// whose native methods write the PDF with Apache PDFBox.
package com.pelrofen.shadows;

import com.pelrofen.pdfengine.PDF_Engine;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.util.Matrix;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Keeps one PDFBox document per engine object. createCanvas opens it and remembers the output
 * path. Each newPage closes the previous page's content stream and opens one on a new page. The
 * text, image and note calls write to the current page and do nothing before the first page. Font,
 * size, rendering mode and stroke colour are held in fields and applied per call, the colour again
 * on each new page. save2PdfFile closes the stream, encrypts with 128-bit keys when a user
 * password was set, and writes the file; releaseCanvas discards the document.
 */
@Implements(value = PDF_Engine.class, isInAndroidSdk = false)
public class ShadowPDF_Engine {
	private PDDocument doc;
	private String outPath;
	private PDPage page;
	private PDPageContentStream content;
	private PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
	private float fontSize = 12;
	private int renderingMode;
	private int strokeColor = 0xff000000;
	private String userPassword, ownerPassword;
	private int logLevel;

	/** The class's own start, whose System.load finds no library; this stand-in takes its place. */
	@Implementation
	protected static void __staticInitializer__() throws ReflectiveOperationException {
		Shadow.directInitialize(PDF_Engine.class);
		Field loaded = PDF_Engine.class.getDeclaredField("mInitialize");
		loaded.setAccessible(true);
		loaded.setBoolean(null, true);
	}

	@Implementation
	protected void setLogLevel(int level) {
		logLevel = level;
	}

	@Implementation
	protected int createCanvas(String path, float width, float height) {
		releaseCanvas();
		doc = new PDDocument();
		outPath = path;
		return PDF_Engine.PDF_SUCCESS;
	}

	@Implementation
	protected void newPage(float width, float height) {
		try {
			closeContent();
			page = new PDPage(new PDRectangle(width, height));
			doc.addPage(page);
			content = new PDPageContentStream(doc, page);
			applyStrokeColor();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Any of the 14 standard names; other names, such as "freescan", give Helvetica. */
	@Implementation
	protected int setFont(String name, float size) {
		Standard14Fonts.FontName mapped = Standard14Fonts.getMappedFontName(name);
		font = new PDType1Font(mapped != null ? mapped : Standard14Fonts.FontName.HELVETICA);
		fontSize = size;
		return PDF_Engine.PDF_SUCCESS;
	}

	@Implementation
	protected void setStrokeColor(int argb) {
		strokeColor = argb;
		applyStrokeColor();
	}

	@Implementation
	protected void setTextRenderingMode(int mode) {
		renderingMode = mode;
	}

	/** Characters that the standard fonts can't show are left out. The style is always plain. */
	@Implementation
	protected void drawText(String text, float x, float y, int style) {
		StringBuilder shown = new StringBuilder();
		for (int c : text.codePoints().toArray()) {
			String s = new String(Character.toChars(c));
			try {
				font.encode(s);
				shown.append(s);
			} catch (IllegalArgumentException | IOException e) {
				// no glyph in the font's encoding
			}
		}
		if (content == null || shown.length() == 0) {
			return;
		}
		try {
			content.beginText();
			content.setFont(font, fontSize);
			content.setRenderingMode(RenderingMode.fromInt(renderingMode));
			content.newLineAtOffset(x, y);
			content.showText(shown.toString());
			content.endText();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Draws the image file with its own width and height, turned counter-clockwise by rotation
	 * degrees, into the box whose lower left corner is (x, y).
	 */
	@Implementation
	protected void drawImage(String path, float x, float y, float width, float height, float rotation) {
		if (content == null) {
			return;
		}
		try {
			PDImageXObject image = PDImageXObject.createFromFileByContent(new File(path), doc);
			double r = Math.toRadians(rotation);
			float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
			float[] xs = { 0, width * cos, -height * sin, width * cos - height * sin };
			float[] ys = { 0, width * sin, height * cos, width * sin + height * cos };
			float minX = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
			float minY = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
			content.drawImage(image, new Matrix(width * cos, width * sin, -height * sin, height * cos,
					x - minX, y - minY));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A note icon in the given box; the text comes URL-encoded (UTF-8). */
	@Implementation
	protected void addNote(String text, float left, float bottom, float right, float top) {
		if (page == null) {
			return;
		}
		String note = text;
		try {
			note = URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// not encoded
		}
		PDAnnotationText annotation = new PDAnnotationText();
		annotation.setContents(note);
		annotation.setRectangle(new PDRectangle(left, bottom, right - left, top - bottom));
		try {
			page.getAnnotations().add(annotation);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected int setPassword(String user, String owner) {
		userPassword = user;
		ownerPassword = owner;
		return PDF_Engine.PDF_SUCCESS;
	}

	@Implementation
	protected int setProperties(String producer, String title, String creator, String subject,
			String author, String keywords) {
		PDDocumentInformation info = doc.getDocumentInformation();
		info.setProducer(producer);
		info.setTitle(title);
		info.setCreator(creator);
		info.setSubject(subject);
		info.setAuthor(author);
		info.setKeywords(keywords);
		return PDF_Engine.PDF_SUCCESS;
	}

	@Implementation
	protected int save2PdfFile() {
		if (doc == null) {
			return PDF_Engine.PDF_ERROR;
		}
		try {
			closeContent();
			if (userPassword != null) {
				StandardProtectionPolicy policy = new StandardProtectionPolicy(ownerPassword, userPassword,
						new AccessPermission());
				policy.setEncryptionKeyLength(128);
				doc.protect(policy);
			}
			doc.save(new File(outPath));
			return PDF_Engine.PDF_SUCCESS;
		} catch (IOException e) {
			if (logLevel > 0) {
				System.err.println("PDF_Engine: " + outPath + ": " + e);
			}
			return PDF_Engine.PDF_ERROR_WRITE_ERROR;
		}
	}

	@Implementation
	protected void releaseCanvas() {
		try {
			closeContent();
			if (doc != null) {
				doc.close();
			}
		} catch (IOException e) {
			// nothing left to keep
		}
		doc = null;
		page = null;
		userPassword = ownerPassword = null;
	}

	private void closeContent() throws IOException {
		if (content != null) {
			content.close();
			content = null;
		}
	}

	private void applyStrokeColor() {
		if (content != null) {
			try {
				content.setStrokingColor(((strokeColor >> 16) & 0xff) / 255f, ((strokeColor >> 8) & 0xff) / 255f,
						(strokeColor & 0xff) / 255f);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
