/*
 * Drives the document content provider, and the DocHelper and Logger helpers around it, through
 * the application's ContentResolver under Robolectric. One test walks a document's life: it is
 * created with a suggested title, given two pages and two tags, counted and renamed, then has its
 * pages and itself deleted. The others check the preset rows on a first start, a selection
 * carrying its own brackets, and an unknown URI.
 */
package com.pelrofen.camscanner.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.settings.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DocumentProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();

	/**
	 * Counts a query's rows and closes the cursor; with no args the selection is passed unbound,
	 * as null.
	 */
	private int count(Uri uri, String selection, String... args) {
		Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** A new document gets pages and tags, is counted, changed and deleted. */
	@Test
	public void documentWithPagesAndTagsIsCreatedChangedAndDeleted() {
		Uri doc = Logger.createDoc(context, Logger.getNewDocTitle(context));
		long docId = ContentUris.parseId(doc);
		for (int i = 1; i <= 2; i++) {
			ContentValues page = new ContentValues();
			page.put("document_id", docId);
			page.put("page_num", i);
			page.put("sync_image_id", "page" + i);
			resolver.insert(ImageProvider.pageUri, page);
		}
		// Recomputes the document row from its pages; the checks below expect pages = 2 and
		// sync_state = 1 afterwards.
		DocHelper.updateDocInfo(context, docId);
		DocHelper.updateTags(context, new ArrayList<Long>(Arrays.asList(docId)), new ArrayList<Long>(Arrays.asList(1L, 2L)));
		assertEquals(1, DocHelper.getDocumentCount(context));
		assertEquals(1, count(doc, "pages = 2 AND sync_state = 1"));
		assertEquals(2, count(DocumentTagUris.contentUri, "document_id = ?", "" + docId));
		assertEquals(docId, DocHelper.getDocIdBySync(context, "page2"));
		assertEquals(1, DocHelper.getPageNumber(context, DocHelper.getPageId(context, docId)));
		// The document holds the default title numbered 1, so the next suggestion is numbered 2;
		// once it is renamed, number 1 is free again.
		assertEquals(context.getString(com.pelrofen.camscanner.R.string.default_title) + " 2", Logger.getNewDocTitle(context));
		ContentValues title = new ContentValues();
		title.put("title", "Receipts 2024");
		resolver.update(doc, title, null, null);
		assertEquals(context.getString(com.pelrofen.camscanner.R.string.default_title) + " 1", Logger.getNewDocTitle(context));
		// Deleting through the pages URI returns the count of page rows removed, two here.
		assertEquals(2, resolver.delete(ImageProvider.getPagesUri(docId), null, null));
		assertEquals(1, resolver.delete(doc, null, null));
		assertEquals(0, DocHelper.getDocumentCount(context));
	}

	/** The first start holds the preset tags and the paper sizes that the PDF settings list. */
	@Test
	public void firstStartHoldsPresetTagsAndPaperSizes() {
		assertEquals(5, count(TagsColumns.contentUri, "sync_tag_id LIKE 'tag_%'"));
		assertEquals(1, count(PdfSizeColumns.contentUri, "name = ? AND pdf_width = 595 AND pdf_height = 842", "A4"));
	}

	/** The add-collaborator list relies on the provider bracketing its selection. */
	@Test
	public void collaboratorSelectionWithGroupByAndUnknownUri() {
		for (String token : new String[] {"t1", "t2"}) {
			ContentValues row = new ContentValues();
			row.put("co_account_name", "ann@example.com");
			row.put("doc_co_token", token);
			resolver.insert(CollaboratorsColumns.contentUri, row);
		}
		// The provider wraps the selection in brackets, so this string closes and reopens them to
		// slip in GROUP BY; the two rows sharing one account collapse to a single row.
		assertEquals(1, count(CollaboratorsColumns.contentUri, "co_account_name not null) AND (co_account_name!=?) "
				+ "GROUP BY (co_account_name", "me@example.com"));
		try {
			resolver.query(Uri.parse("content://" + ProviderAuthority.authority + "/nothing"), null, null, null, null);
			// Reached only if the unknown path did not throw.
			assertTrue(false);
		} catch (IllegalArgumentException expected) {
		}
	}
}
