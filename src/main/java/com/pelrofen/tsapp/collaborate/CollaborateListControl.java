/*
 * Drives a slide-in panel that lists either the collaborators (mode 0) or the comments (mode 1) of
 * one document. The constructor wires the panel's views, picks the matching cursor adapter, and
 * starts a LoaderManager loader whose callbacks fill the adapter, set the title and scroll to the
 * end when scrollToLast is set. show and hide animate the panel and report to the
 * CollaborateCallback. The add buttons lead, by mode, to the add-collaborator screen, a first-sync
 * prompt or the add-comment dialog. Helper classes in this package read and write package-private
 * fields such as docToken, firstLoad, scrollToLast and adapter, so those fields are state shared
 * between them.
 */
package com.pelrofen.tsapp.collaborate;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.provider.CollaboratorsColumns;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.camscanner.util.ImageLimits;
import com.pelrofen.settings.Logger;

import java.text.DateFormat;

public class CollaborateListControl implements View.OnClickListener
{

    /**
     * CollaboratorListAdapter reads these columns by index (0 _id, 1 account name, 2 area code, 3
     * account uid, 4 display name, 6 state), so reordering this array breaks those reads.
     */
    static final String[] COLLABORATOR_COLUMNS = {"_id", "co_account_name", "phone_area_code", 
        "account_uid","display_name", "doc_co_token", "collaborator_state"};
    static final String[] COMMENT_COLUMNS = {
        "_id", "server_id", "comment_time", "comment_display_name", "account_uid",
        "comment_content", "comment_account", "comment_state", "doc_id", "doc_co_token"
    };

    static DateFormat displayDateFormat;
    static DateFormat commentDateFormat;

    Activity activity;
    private View panelView;
    View rootView;
    ListView listView;
    TextView titleView;
    private View addButton;
    private View doneButton;

    CursorAdapter adapter;
    private Fragment fragment;
    long docId;
    private int mode;

    /**
     * One-shot flag: the next onLoadFinished of either loader selects the last row and resets the
     * flag to false.
     */
    boolean scrollToLast;
    private LoaderManager.LoaderCallbacks<Cursor> collaboratorLoaderCallbacks;
    private LoaderManager.LoaderCallbacks<Cursor> commentLoaderCallbacks;
    private CollaborateCallback visibilityListener;

    // collaborators
    int collaboratorLimit;
    /**
     * The title uses warningTextColor when the collaborator count exceeds collaboratorLimit and
     * normalTextColor otherwise.
     */
    int normalTextColor;
    int warningTextColor;

    // ext args
    String docToken;
    /**
     * docType 1 reads a per-document collaborator limit, and -1 allows the background token check;
     * any other value uses the general limit.
     */
    private int docType;
    /**
     * Set true by TokenCheckThread after a successful update; while it stays false, each finished
     * load can start another check.
     */
    boolean docTokenValid = false;
    
    /**
     * Lets the very first onCreateLoader use the token given to the constructor; later creations
     * with an empty token look it up through CollaborateUtil first.
     */
    boolean firstLoad = true;

    /**
     * The root view starts hidden until show is called. A null docToken is stored as ""
     * so the loader selection arguments never hold null.
     */
    public CollaborateListControl(Activity activity, Fragment fragment, View rootView,
            int mode, long docId, String docToken,int docType,
            CollaborateCallback visibilityListener)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.visibilityListener = visibilityListener;
        this.rootView = rootView;
        this.rootView.setOnClickListener(this);
        this.rootView.setVisibility(View.GONE);
        this.panelView = rootView.findViewById(R.id.panel_collabor);

        progressDialog = new ProgressDialog2(this.activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        normalTextColor = this.activity.getResources().getColor(R.color.default_text_color);
        warningTextColor = this.activity.getResources().getColor(R.color.default_text_color_warning);

        titleView = (TextView)this.panelView.findViewById(R.id.textView_title);
        addButton = panelView.findViewById(R.id.imageButton_add);
        doneButton = panelView.findViewById(R.id.button_done);
        listView = ((ListView)this.panelView.findViewById(R.id.listView_items));

        this.panelView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // topMargin is static, so it is measured once per process and reused by later instances; 0
        // means it has not been measured yet.
        if (ImageLimits.enabled)  {
            if (topMargin == 0) {
                Rect rectangle= new Rect();
                Window window= activity.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

                int margin = activity.getResources().getDimensionPixelSize(R.dimen.doc_collaborate_top_margin);
                int height = activity.getResources().getDimensionPixelSize(R.dimen.doc_collaborate_min_height);

                // Keeps at least the minimum panel height inside the visible frame. With a margin
                // of 200px, a frame height of 1000px and a minimum height of 900px, the margin
                // becomes min(200, 100) = 100.
                topMargin = Math.min(margin, rectangle.height() - height);

            }

            Logger.info("CollaborateListControl", "set top margin = " + topMargin);
            RelativeLayout.LayoutParams lpRl = (RelativeLayout.LayoutParams)panelView.getLayoutParams();
            lpRl.topMargin = topMargin;
            panelView.setLayoutParams(lpRl);
        }

        this.mode = mode;
        this.docId = docId;
        this.docToken = docToken != null ? docToken : "";
        this.docType = docType;

        // Must run after docType and docId are assigned, since both decide which limit is read.
        refreshCollaboratorLimit();

        // Any mode other than 0 or 1 leaves adapter null and starts no loader.
        if (this.mode == 0) {
            adapter = new CollaboratorListAdapter(this, this.activity, null, false);
            listView.setAdapter(adapter);
            initCollaboratorLoader();
        } else if (this.mode == 1) {
            adapter = new CommentCursorAdapter(this, this.activity, null, false);
            listView.setAdapter(adapter);
            initCommentLoader();
            // Opening the comment list passes state 1 to updateDocCollaborateStateById and commits
            // the temporary collaborate time; hide() repeats the state update.
            CollaborateUtil.updateDocCollaborateStateById(this.activity, docId, 1, false);
            CollaborateUtil.commitTempCollaborateTime(this.activity, docId);
        }

        initEmptyView();
    }

    /**
     * Called from the constructor and after the add-collaborator screen returns. A limit of 0 from
     * CollaborateUtil falls back to 10, so the title never shows a limit of 0.
     */
    final void refreshCollaboratorLimit() {
        if (docType != 1) {
            collaboratorLimit = CollaborateUtil.getCollaborateNumLimit(activity);
        } else {
            collaboratorLimit = CollaborateUtil.getDocCollaborateNumLimit(activity, docId);
        }
        
        if (collaboratorLimit == 0) {
            Logger.info("CollaborateListControl", "get doc mDocCollaboratorLimit = 0");
            collaboratorLimit = 10;
        }
    }

    public void show() {
        show(true);
    }

    public void show(boolean isAnim) {
        // avoid anim many times
        if (isShown()) {
            Logger.info("CollaborateListControl", "colla list shown when call show");
            return;
        }

        // listShown is set before the animation starts, so a second call during the slide-in
        // returns early.
        listShown = true;
        if (isAnim) {
            Animation animation = null;
            if (ImageLimits.enabled) {
                animation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_in);
            } else {
                animation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
            }

            panelView.startAnimation(animation);
        }
        rootView.setVisibility(View.VISIBLE);
        if (visibilityListener != null) {
        	visibilityListener.onStart();
        }
    }

    public void hide() {
        // This runs before hide(true) checks visibility, so the state update happens in mode 1
        // even when the panel is already hidden.
        if (mode == 1) {
            CollaborateUtil.updateDocCollaborateStateById(activity, docId,
                    1, false);
        }
        hide(true);
    }

    public void hide(boolean isAnim) {
        // avoid anim many times
        if (!isShown()) {
            Logger.info("CollaborateListControl", "colla list hided when call hide");
            return;
        }

        // listShown drops to false at once and onEnd fires at once, but with animation the root
        // view only goes GONE when the slide-out ends.
        listShown = false;
        if (isAnim) {
            Animation animation = null;
            if (ImageLimits.enabled) {
                animation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_out);
            } else {
                animation = AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);
            }

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.setVisibility(View.GONE);
                }
            });

            panelView.startAnimation(animation);
        } else {
            rootView.setVisibility(View.GONE);
        }

        if (visibilityListener != null) {
        	visibilityListener.onEnd();
        }
    }

    public boolean isShown() {
        return listShown;
    }

    /**
     * Called from each loader's onLoadFinished. A new thread is started only for docType -1, with
     * network, and only until one check succeeds.
     */
    final void checkDocToken() {
        if (!docTokenValid && Logger.isNetworkAvailable(activity) && docType == -1) {
            new TokenCheckThread(this).start();
        }
    }

    /**
     * The first call creates the callbacks, inits loader 3001, sets scrollToLast and installs the
     * comment tap and long-press listeners. Later calls only restart the loader, which runs
     * onCreateLoader again and so re-reads docToken if it is empty.
     */
    final void initCommentLoader() {
        if (commentLoaderCallbacks == null) {
            scrollToLast = true;
            commentLoaderCallbacks = new CommentLoaderCallbacks(this);
            fragment.getLoaderManager().initLoader(3001, null, commentLoaderCallbacks);
            listView.setOnItemClickListener(new CommentItemClickListener(this));
            listView.setOnItemLongClickListener(new CommentItemLongClickListener(this));
        } else {
            fragment.getLoaderManager().restartLoader(3001, null, commentLoaderCallbacks);
        }
    }

    /**
     * Precondition: mode 1, where adapter is a CommentCursorAdapter; in mode 0 the cast throws
     * ClassCastException.
     */
    void copyComment(int position) {
        CommentCursorAdapter adapter = (CommentCursorAdapter)this.adapter;
        String comment = adapter.getItemContent(position);
        Logger.info("CollaborateListControl", "copy comment: " + comment);
        DialogHelper.copyToClipboard(activity, comment, activity.getString(R.string.a_msg_copy_url_success));
    }

    /**
     * Registered as the ListView's empty view, so it appears whenever the adapter has no rows; its
     * button calls onAddClicked just like the header add button.
     */
    private void initEmptyView() {
        View emptyView = panelView.findViewById(R.id.layout_empty_view);
        ImageView imageView = (ImageView)emptyView.findViewById(R.id.imageView_empty_icon);
        TextView textView = (TextView)emptyView.findViewById(R.id.textView_empty_comment);
        Button button = (Button)emptyView.findViewById(R.id.button_add);
        if (mode == 0) {
            imageView.setImageResource(R.drawable.img_page_invite);
            textView.setText(R.string.a_msg_invite_list_empty);
            button.setText(R.string.a_btn_invite_people_right_now);
        } else if (mode == 1) {

            imageView.setImageResource(R.drawable.img_page_comment);
            textView.setText(R.string.a_msg_empty_comment_helper);
            button.setText(R.string.a_label_add_comment_imediatly);
        }

        button.setOnClickListener(this);
        listView.setEmptyView(emptyView);
    }

    /**
     * Works like initCommentLoader but for loader 3000, and it never touches scrollToLast on
     * restarts. CollaboratorListAdapter.onContentChanged calls it to reload while no token is
     * known. The long-press delete listener is installed on each call unless getDocBelongState
     * returns 1.
     */
    final void initCollaboratorLoader() {
        if (collaboratorLoaderCallbacks == null) {
            scrollToLast = false;
            collaboratorLoaderCallbacks = new CollaboratorLoaderCallbacks2(this);
            fragment.getLoaderManager().initLoader(3000, null,
                    collaboratorLoaderCallbacks);

        } else {
            fragment.getLoaderManager().restartLoader(3000, null,
                    collaboratorLoaderCallbacks);
        }

        int docState = CollaborateUtil.getDocBelongState(activity, docId);
        if (docState != 1) {
            listView.setOnItemLongClickListener(new CollaboratorLongClickListener(this));
        }
    }

    /**
     * Shared by the header add and done buttons, the empty view's add button, the panel and the
     * root view. Views whose ids are not listed here, such as the panel itself, do nothing when
     * tapped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageButton_add) {
            onAddClicked();
        } else if (id == R.id.button_done) {
            hide();
        } else if (id == R.id.button_add) {
            onAddClicked();
        } else if (id == R.id.layout_collaborate_list_background) {
            hide();
        }
    }

    /**
     * In mode 0, an empty list with getDocSyncState equal to 1 offers a sync first; otherwise
     * AddCollaboratorActivity is started through the fragment with request code 1007, so the
     * result is delivered to that fragment. Mode 1 builds a fresh AddCommentDialog on each tap.
     */
    private void onAddClicked() {
        if (mode == 0) {
            if (adapter.getCount() == 0 && DocHelper.getDocSyncState(activity, docId) == 1) {
                new AlertDialogBuilder(activity).setTitle(R.string.dlg_title)
                        .setMessage(R.string.a_msg_collaborate_need_first_sync)
                        .setPositiveButton(R.string.label_sync_title, new SyncClickListener(this))
                        .setNegativeButton(R.string.cancel, null).create().show();
            } else {
                Intent intent = new Intent(activity, AddCollaboratorActivity.class);
                intent.putExtra("doc_id", docId);
                fragment.startActivityForResult(intent, 1007);
            }

        } else if (mode == 1) {
            new AddCommentDialog(this).show();
        }
    }
 

    /**
     * Only an OK result in mode 0 schedules the scroll to the newest row, but the limit is
     * refreshed for every result code.
     */
    public void onAddCollaboratorResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK &&
                mode == 0 &&
                listView != null) {

            scrollToLast = true;
        }

        refreshCollaboratorLimit();
        Logger.info("CollaborateListControl", "onAddCollaboratorResult: " + resultCode + ", " + listView.getCount());
    }

    /**
     * position is looked up in the cursor as it stands when this runs. A state 2 row is deleted
     * only from the local provider. If the list holds just two rows (the current user and this
     * one), every row of the document is deleted; otherwise only this row is deleted, by id.
     * States 4 and 0 need the network and go to RemoveCollaboratorTask, and any other state only
     * shows a connection error toast.
     */
    final void removeCollaborator(int position) {
        CollaboratorListAdapter adapter = (CollaboratorListAdapter)this.adapter;
        CollaboratorItem item = adapter.getCollaborator(position);
        if (item.state == 2) {
            if (adapter.getCount() == 2) {
                int deleteLines = activity.getContentResolver().delete(
                        CollaboratorsColumns.contentUri,
                        "document_id=?",
                        new String[]{item.docId + ""});
                Logger.info("CollaborateListControl", "deleteCollaborator count = " + deleteLines + ", " + item.docId);
            } else {
                int deleteLines = activity.getContentResolver().delete(
                        ContentUris.withAppendedId(CollaboratorsColumns.contentUri, item.id), null,
                        null);
                Logger.info("CollaborateListControl", "deleteCollaborator count = " + deleteLines + ", " + item.account);
            }

            Toast.makeText(activity, R.string.a_msg_remove_collaborator_success, Toast.LENGTH_LONG).show();

        } else if (item.state == 4 || item.state == 0) {
            if (Logger.isNetworkAvailable(activity)) {
                new RemoveCollaboratorTask(this).execute(item);
            } else {
                Toast.makeText(activity, R.string.a_global_msg_network_not_available,
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(activity, R.string.msg_connect_erro, Toast.LENGTH_LONG).show();
        }
    }

	private static int topMargin = 0;

	/**
	 * The logical visibility used by the show and hide guards; it can differ from rootView's
	 * visibility while a slide-out is still running.
	 */
	private boolean listShown = false;
	ProgressDialog2 progressDialog;
	

}
