/*
 * Receives the document list from CreatePdfTask once its PDF pass ends.
 */
package com.pelrofen.settings;

import com.pelrofen.datastruct.DocumentListItem;

import java.util.ArrayList;

public interface CreatePdfCallback {
    public void onPdfCreated(ArrayList<DocumentListItem> items);
}
