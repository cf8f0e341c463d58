/*
 * Base for document screens. It supplies column projections for document and page queries,
 * abstract hooks for editing, title, options and keys, and lazy creation of the collaborators or
 * comments panel.
 */
package com.pelrofen.camscanner.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.pelrofen.camscanner.R;
import com.pelrofen.tsapp.collaborate.CollaborateCallback;
import com.pelrofen.tsapp.collaborate.CollaborateListControl;

public abstract class DocumentAbstractFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Loaders read rows of this projection by position, so reordering entries shifts every index
     * they use.
     */
    protected final String[] docColumns = { "_id",
            "title", "state",
            "pages", "_data",
            "page_size",
            "tag_id",
            "page_orientation",
            "page_margin",
            "password_pdf",
            "belong_state",
            "co_token",
            "co_state",
            "thumb_state", };

    /**
     * Projection for page rows, also read by position, so its order matters in the same way.
     */
    protected final String[] pageColumns = { "_id",
            "_data", "thumb_data",
            "page_num", "status",
            "raw_data", "note",
            "image_titile", "created_time",
            "sync_ui_state",
            "ocr_result",
            "sync_image_id",
            "ocr_result_user",
            "sync_state" };

    public abstract boolean canEdit();

    public abstract String getTitle();

    public abstract boolean handleOption(int menuid);

    public abstract void handleKeyEvent(KeyEvent event);

    /** The collaborators (mode 0) or comments (mode 1) panel, made from its stub the first time, shown. */
    CollaborateListControl showCollaborate(CollaborateListControl panel, int mode, long docId, String docToken, int docType,
            CollaborateCallback callback) {
        // A ViewStub is replaced by its layout when inflated and cannot be found again, so callers
        // must keep the returned panel and pass it back. getView must already be non-null when
        // this runs.
        if (panel == null) {
            View view = ((ViewStub) getView().findViewById(mode == 0 ? R.id.stub_collaborate : R.id.stub_comment)).inflate();
            panel = new CollaborateListControl(getActivity(), this, view, mode, docId, docToken, docType, callback);
        }
        panel.show();
        return panel;
    }
}
