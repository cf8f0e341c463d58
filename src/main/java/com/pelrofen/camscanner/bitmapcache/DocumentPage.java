package com.pelrofen.camscanner.bitmapcache;

/**
 * One page of a document as the page viewer shows it: its row, its document, its image and
 * thumbnail files and its number.
 */
public class DocumentPage {
	private final long id;
	private final long docId;
	public final String imagePath;
	public final String thumbPath;
	public final int pageNum;

	public DocumentPage(long id, long docId, String imagePath, String thumbPath, int pageNum) {
		this.id = id;
		this.docId = docId;
		this.imagePath = imagePath;
		this.thumbPath = thumbPath;
		this.pageNum = pageNum;
	}

	public long getId() {
		return id;
	}

	public long getDocId() {
		return docId;
	}
}
