/*
 * Maps a tapped dialog item to an entry of docIds and passes it, with the stored flags and tag id,
 * to DocumentFragment.handleMenuAction.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;

import java.util.List;

class DocumentMenuClickListener implements DialogInterface.OnClickListener {
	final DocumentFragment fragment;
	private final List docIds;
	private final int flags;
	private final long tagId;

	DocumentMenuClickListener(DocumentFragment fragment, List docIds, int flags, long tagId) {
		this.fragment = fragment;
		this.docIds = docIds;
		this.flags = flags;
		this.tagId = tagId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes docIds directly, so the list must hold Integer values in the same order as
		// the dialog items.
		fragment.handleMenuAction((Integer) docIds.get(which), flags, tagId);
	}
}
