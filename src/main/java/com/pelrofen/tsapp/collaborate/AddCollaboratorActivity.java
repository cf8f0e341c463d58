/*
 * Screen for inviting someone to collaborate on one document, either by email or by phone number
 * plus country code. onCreate reads the document id from the intent and looks up its collaborate
 * token. It then builds the views, starts loader 101 for the collaborator list, and picks the
 * starting input mode from the locale. Tab clicks go through switchInputMode, which swaps the
 * visible input pack and refilters the shared adapter. Invite clicks go through
 * inviteCollaborator, which queues the invite and finishes with RESULT_OK.
 * PhoneCountrySelectListener writes countryCode and reads phoneInput and phoneInviteButton
 * directly, so those fields stay package-private.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.BaseActionbarActivity;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.PhoneUtil;
import com.pelrofen.settings.TrackerUtil;
import com.pelrofen.tsapp.RegisterActivity.PhoneCountryDialogFragment;
import com.pelrofen.tsapp.sync.SyncUtil;

public class AddCollaboratorActivity extends BaseActionbarActivity
    implements View.OnClickListener
{
    /**
     * The order of these columns fixes each column's index in the cursor, so reordering them
     * shifts the index for any reader that uses positions.
     */
    static final String[] PROJECTION = new String[]{
        "_id",
        "co_account_name",
        "phone_area_code",
        "account_uid",
        "display_name",
    };
    private LinearLayout emailPack, phonePack;
    /**
     * Zero means the colors have not been resolved yet; onCreate loads both static colors once per
     * process and later instances reuse them.
     */
    private static int titleColor = 0;
    static int selectedColor = 0;
    
    private RadioButton emailTab, phoneTab;
    
    private ListView collaboratorList;
    
    AutoCompleteTextView emailInput;
    
    EditText phoneInput;
    
    String myAccount;
    
    TextView countryCodeText;
    
    String countryCode;
    
    /**
     * Stays -1 when the intent is null or has no "doc_id" extra.
     */
    long docId = -1;
    
    /**
     * True while the email pack is the visible one; switchInputMode only acts when the requested
     * mode differs from this value.
     */
    boolean emailMode = true;
    
    boolean initialized = false;
    
    /**
     * May be null or empty if the lookup in onCreate failed; inviteCollaborator retries the lookup
     * before using it.
     */
    String collaborateToken;
    
    /**
     * Null until initLoader first runs, which is how initLoader decides between initLoader and
     * restartLoader.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    
    CollaboratorCursorAdapter adapter;
    
    private ProgressDialog2 progressDialog;
    
    View emailInviteButton;
    
    View phoneInviteButton;
    
    @Override
    protected void onCreate(Bundle save)
    {
        super.onCreate(save);
        PurchaseUtils.setScreenOrientation(this);
        DialogHelper.setTitleViewToDarkMode(this);
        setContentView(R.layout.add_collaborator);
        // Both colors are resolved together, so checking titleColor alone is enough to cover
        // selectedColor as well.
        if(titleColor == 0)
        {
            titleColor = getResources().getColor(R.color.main_title_color);
            selectedColor =
                getResources().getColor(R.color.bg_addcolla_list_selected);
        }
        Intent intent = getIntent();
        if(intent != null)
        {
            docId = intent.getLongExtra("doc_id", -1L);
            collaborateToken =
                CollaborateUtil.getCollaborateToken(this, docId);
        }
        myAccount = SyncUtil.getAccount(getApplicationContext());
        // initViews must run before the country code label is set and before switchInputMode,
        // because both use view fields that initViews assigns.
        initViews();
        initLoader();
        countryCode = PhoneUtil.getLocalCountryCode(this);
        countryCodeText.setText("+" + countryCode);
        // emailMode is set to the opposite of the target on purpose, so the guard in
        // switchInputMode always passes here. With a China locale, emailMode becomes true and the
        // call switches to phone mode. With any other locale, emailMode becomes false and the call
        // switches to email mode. No animation or filtering happens because the screen is just
        // opening.
        emailMode = PhoneUtil.isChinaLocale(this);
        switchInputMode(!emailMode, false, false);
    }
    
    @Override
    public void onClick(View v)
    {
        // Each branch reports the same event code to both ActionLogger and TrackerUtil before
        // doing its work.
        switch(v.getId())
        {
            case R.id.btn_addcolla_email_invite:
                ActionLogger.log(3402);
                
                TrackerUtil.sendEvent2(this, "AddCollaboratorsActivity",
                    "Button Action",
                    "AddCollaboratorsActivity Btn Invite Email", 3402L);
                // An email invite passes a null country code, which marks the account as an email
                // address for the queue.
                inviteCollaborator(emailInput.getText().toString(), null);
                break;
            case R.id.btn_addcolla_phone_invite:
                ActionLogger.log(3403);
                
                TrackerUtil.sendEvent2(this, "AddCollaboratorsActivity",
                    "Button Action",
                    "AddCollaboratorsActivity Btn Invite Phone", 3403L);
                inviteCollaborator(phoneInput.getText().toString(),
                    countryCode);
                break;
            case R.id.txt_addcolla_country_code:
                
                TrackerUtil.sendEvent2(this, "AddCollaboratorsActivity",
                    "Button Action",
                    "AddCollaboratorsActivity Btn phone area", 3404L);
                ActionLogger.log(3404);
                showCountryCodeDialog();
                break;
            case R.id.tab_addcolla_by_email:
                
                TrackerUtil.sendEvent2(this, "AddCollaboratorsActivity",
                    "Button Action",
                    "AddCollaboratorsActivity Btn Switch InputType", 3401L);
                ActionLogger.log(3401);
                switchInputMode(true, true, true);
                break;
            case R.id.tab_addcolla_by_phone:
                
                TrackerUtil.sendEvent2(this, "AddCollaboratorsActivity",
                    "Button Action",
                    "AddCollaboratorsActivity Btn Switch InputType", 3405L);
                ActionLogger.log(3405);
                switchInputMode(false, true, true);
                break;
            default:
                break;
        }
    }
    
    /**
     * Order of checks: network first, then a token reload if needed, then the
     * existing-collaborator check, then the self-invite check. Only a new account that is not the
     * user's own reaches the queue; the other outcomes show a toast or finish without setting a
     * result.
     */
    private void inviteCollaborator(String account, String countryCode)
    {
        if(!Logger.isNetworkAvailable(this))
        {
            Toast.makeText(this, R.string.a_global_msg_network_not_available,
                Toast.LENGTH_SHORT).show();
            return;
        }
        // The token is fetched again only when it is missing. A null result is turned into "" so
        // the collaborator lookup always gets a non-null token.
        if(TextUtils.isEmpty(collaborateToken))
        {
            collaborateToken =
                CollaborateUtil.getCollaborateToken(this, docId);
            if(collaborateToken == null)
            {
                collaborateToken = "";
            }
        }
        if(CollaborateUtil.isAccountInDocCollaboratorList(this, account,
            collaborateToken, docId))
        {
            // If the user's own account is already on the list, the screen simply closes with no
            // error and no RESULT_OK.
            if(account != null && account.equals(myAccount))
            {
                finish();
            }
            else
            {
                Toast.makeText(this, R.string.a_msg_error_invite_dumplicate,
                    Toast.LENGTH_LONG).show();
            }
        }
        else if(account != null && account.equals(myAccount))
        {
            Toast.makeText(this, R.string.a_msg_invite_myself_error,
                Toast.LENGTH_LONG).show();
        }
        else
        {
            // The invite runs asynchronously through the manager; this activity finishes right
            // away and does not wait for the server.
            AsyncCollaborateManager.getInstance().queueCollaborator(this,
                docId, account, countryCode,
                CollaborateUtil.getCollaborateProtocolVersion());
            setResult(RESULT_OK);
            finish();
            Logger.info("AddCollaboratorActivity", "finish add collaborator and set ok");
        }
    }
    
    /**
     * animate plays the slide pair; on a switch to email the email pack slides in from the right,
     * and on a switch to phone it slides in from the left. doFilter re-applies the text of the
     * newly shown input as the adapter filter. Calling this with the mode already in force does
     * nothing, so tapping the checked tab again neither animates nor refreshes.
     */
    void switchInputMode(boolean isEmail, boolean animate,
        boolean doFilter)
    {
        if(emailMode != isEmail)
        {
            emailMode = isEmail;
            if(emailMode)
            {
                emailTab.setChecked(true);
                phoneTab.setChecked(false);
                emailPack.setVisibility(View.VISIBLE);
                phonePack.setVisibility(View.GONE);
                if(animate)
                {
                    Animation emailAnimation =
                        AnimationUtils.loadAnimation(this,
                            R.anim.slide_right_in);
                    emailPack.startAnimation(emailAnimation);
                    Animation phoneAniamtion =
                        AnimationUtils.loadAnimation(this,
                            R.anim.slide_right_out);
                    phonePack.startAnimation(phoneAniamtion);
                }
                if(doFilter)
                {
                    adapter.setFilterText(emailInput.getText().toString());
                }
            }
            else
            {
                emailTab.setChecked(false);
                phoneTab.setChecked(true);
                emailPack.setVisibility(View.GONE);
                phonePack.setVisibility(View.VISIBLE);
                if(animate)
                {
                    Animation emailAnimation =
                        AnimationUtils.loadAnimation(this,
                            R.anim.slide_left_out);
                    emailPack.startAnimation(emailAnimation);
                    Animation phoneAniamtion =
                        AnimationUtils.loadAnimation(this,
                            R.anim.slide_left_in);
                    phonePack.startAnimation(phoneAniamtion);
                }
                if(doFilter)
                {
                    adapter.setFilterText(phoneInput.getText().toString());
                }
            }
            // The refresh runs on every real switch, even when doFilter is false.
            adapter.refresh();
        }
    }
    
    /**
     * The chosen country comes back through PhoneCountrySelectListener. That listener updates
     * countryCode and the label, and decides again whether the phone invite button is enabled.
     */
    private void showCountryCodeDialog()
    {
        PhoneCountryDialogFragment pcdf =
            new PhoneCountryDialogFragment();
        pcdf.setSelectListener(new PhoneCountrySelectListener(this));
        pcdf.show(getSupportFragmentManager(), "AddCollaboratorActivity CountryCode");
    }
    
    /**
     * The progress dialog cannot be cancelled by back or an outside touch. Both invite buttons
     * start disabled and are enabled only by later input handling. The adapter starts with a null
     * cursor until the loader supplies one.
     */
    private void initViews()
    {
        progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        emailTab = (RadioButton)findViewById(R.id.tab_addcolla_by_email);
        phoneTab = (RadioButton)findViewById(R.id.tab_addcolla_by_phone);
        emailPack = (LinearLayout)findViewById(R.id.ll_addcolla_email_pack);
        phonePack = (LinearLayout)findViewById(R.id.ll_addcolla_phone_pack);
        emailInput =
            (AutoCompleteTextView)findViewById(R.id.edt_addcolla_email);
        phoneInput = (EditText)findViewById(R.id.edt_addcolla_phone_input);
        emailInviteButton = findViewById(R.id.btn_addcolla_email_invite);
        phoneInviteButton = findViewById(R.id.btn_addcolla_phone_invite);
        
        countryCodeText =
            (TextView)findViewById(R.id.txt_addcolla_country_code);
        collaboratorList =
            (ListView)findViewById(R.id.listView_collaborator);
        adapter = new CollaboratorCursorAdapter(this, this, null);
        collaboratorList.setAdapter(adapter);
        emailInviteButton.setOnClickListener(this);
        phoneInviteButton.setOnClickListener(this);
        emailInviteButton.setEnabled(false);
        phoneInviteButton.setEnabled(false);
        countryCodeText.setOnClickListener(this);
        emailTab.setOnClickListener(this);
        phoneTab.setOnClickListener(this);
        addTextWatchers();
        collaboratorList.setOnItemClickListener(new CollaboratorItemClickListener(this));
    }
    
    private void addTextWatchers()
    {
        emailInput.addTextChangedListener(new CollaboratorSearchWatcher(this));
        // Each input gets its own watcher, so typing in one field does not trigger the other
        // field's handling.
        phoneInput.addTextChangedListener(new CollaboratorEmailWatcher(this));
    }
    
    /**
     * Loader id 101 is fixed: the first call creates the loader, and any later call restarts it
     * with the same callbacks so the list is queried again.
     */
    private void initLoader()
    {
        if(loaderCallbacks == null)
        {
            loaderCallbacks = new CollaboratorLoaderCallbacks(this);
            getSupportLoaderManager().initLoader(101, null, loaderCallbacks);
        }
        else
        {
            getSupportLoaderManager().restartLoader(101, null, loaderCallbacks);
        }
    }
}
