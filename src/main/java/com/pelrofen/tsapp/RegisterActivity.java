/*
 * Lets a user create an account either by email and password or by phone number, switching between
 * the two with a pair of tab radio buttons. initViews wires every input to this activity as a
 * shared TextWatcher and every button to onClick, and afterTextChanged keeps each send button
 * enabled only while its inputs hold text. Email registration validates and runs RegisterTask;
 * phone registration validates and runs RegisterMobileTask. The fields email, password,
 * countryCode and phoneNumber hold the values that redirectToAuthEmailChecker and goToVerifyPhone
 * later put into the intents for CheckStateActivity and VerifyPhoneActivity.
 */
package com.pelrofen.tsapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.AppConfig;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.Constants;
import com.pelrofen.settings.PhoneUtil;
import com.pelrofen.settings.SoftKeyboardUtils;
import com.pelrofen.settings.TrackerUtil;
import com.pelrofen.tsapp.sync.SyncUtil;
import android.support.v4.app.DialogFragment;
import android.widget.AdapterView;
import android.widget.ListView;
import com.pelrofen.settings.TextItem;
import java.util.List;

/**
 * Serves as the single TextWatcher for all three inputs, so a callback cannot tell which field
 * changed and recomputes everything from all of them.
 */
public class RegisterActivity extends BaseActivity
  implements TextWatcher, View.OnClickListener
{
  public AutoCompleteTextView emailInput;
  /**
   * Used as the dropdown adapter only when the email text has no '@' and the '@' suggestions are
   * in use; while it is null that branch does nothing.
   */
  private String[] emailSuffixes;
  public Button sendButton;
  /**
   * Set by updateCountryDisplay from the device's local country; used to validate and parse the
   * phone number and forwarded to VerifyPhoneActivity.
   */
  String countryCode;
  String countryName;
  public EditText pwdInput;
  boolean fromLogin = false;
  private EditText mobileInput;
  TextView phoneAreaView;
  /**
   * Holds the national form produced by parseNationalNumber once sendVerifyCode accepts the input;
   * goToVerifyPhone reads it.
   */
  private String phoneNumber;
  /**
   * Rewritten with the trimmed email text after every edit in any of the three inputs, and again
   * by registerByEmail.
   */
  String email = "";
  private String password;
  String presetEmail;
  private TextView eduTipsView;
  public Button sendValidatePhoneButton;
  /**
   * Cleared when the '@' suggestion adapter is installed and set again when the suffix list is
   * restored; because it starts true, the restore branch cannot run before an '@' has been typed
   * once.
   */
  private boolean useEmailSuggestions = true;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    PurchaseUtils.setScreenOrientation(this);
    setContentView(R.layout.register_account);
    initViews();
  }

  private void initViews()
  {
    this.sendButton = (Button)findViewById(R.id.send_btn);
    this.sendButton.setOnClickListener(this);
    // Both send buttons start disabled; updateSendButtons, called from afterTextChanged, enables
    // each one once its inputs hold non-blank text.
    this.sendButton.setEnabled(false);
    this.sendValidatePhoneButton = (Button)findViewById(R.id.send_validate_phone_btn);
    this.sendValidatePhoneButton.setOnClickListener(this);
    this.sendValidatePhoneButton.setEnabled(false);
    this.phoneAreaView = (TextView)findViewById(R.id.register_phone_btn_area);
    this.phoneAreaView.setOnClickListener(this);
    this.mobileInput = (EditText)findViewById(R.id.register_mobile_number);
    // The watchers are added before any preset text is set below, so setText on a preset account
    // fires afterTextChanged and enables the matching send button at once.
    this.mobileInput.addTextChangedListener(this);
    findViewById(R.id.register_tab_email).setOnClickListener(this);
    findViewById(R.id.register_tab_phone).setOnClickListener(this);
    this.emailInput = (AutoCompleteTextView)findViewById(R.id.register_email);
    this.emailInput.addTextChangedListener(this);
    this.pwdInput = (EditText)findViewById(R.id.register_pwd);
    this.pwdInput.addTextChangedListener(this);
    TextView contractsLink = (TextView)findViewById(R.id.check_contracts_link);
    // The agreement string is parsed as HTML, and LinkMovementMethod makes the links inside it
    // respond to taps.
    contractsLink.setText(Html.fromHtml(getString(R.string.a_global_msg_agree_reg)));
    contractsLink.setMovementMethod(LinkMovementMethod.getInstance());
    Intent intent = getIntent();
    String presetAccount = "";
    // Only a launch from the guide shows the underlined have-account link; onClick turns a tap on
    // it into a jump to LoginActivity.
    if (intent.getBooleanExtra("RegisterAccountActivity.fromGuide", false))
    {
      TextView haveAccountText = (TextView)findViewById(R.id.have_account_text);
      haveAccountText.setOnClickListener(this);
      haveAccountText.setText(Html.fromHtml("<u>" + getString(R.string.a_msg_benifit_have_account) + "</u>"));
      haveAccountText.setVisibility(View.VISIBLE);
    }
    this.fromLogin = intent.getBooleanExtra("RegisterAccountActivity.fromLogin", false);
    boolean emailTab = true;
    if (this.fromLogin)
    {
      // getStringExtra may return null, and TextUtils.isEmpty treats null like an empty string, so
      // a missing extra falls through to the locale check below.
      presetAccount = intent.getStringExtra("RegisterAccountActivity.email");
      if (!TextUtils.isEmpty(presetAccount))
      {
        // a preset phone number opens the phone tab, anything else the email tab
        if (PhoneUtil.isDigitsOnly(presetAccount))
        {
          this.mobileInput.setText(presetAccount);
          emailTab = false;
        }
        else
        {
          this.emailInput.setText(presetAccount);
          this.pwdInput.setText(intent.getStringExtra("RegisterAccountActivity.pwd"));
        }
      }
    }
    // With no preset account, whether the email or phone tab opens is left to
    // PhoneUtil.isChinaLocale.
    if (TextUtils.isEmpty(presetAccount))
      emailTab = !PhoneUtil.isChinaLocale(this);
    // Must run before any phone send, since sendVerifyCode validates against the countryCode set
    // here.
    updateCountryDisplay();
    // Sets layout visibility and focus; the radio buttons are then set by hand to match, because
    // no tab click happened.
    switchRegisterTab(emailTab);
    ((RadioButton)findViewById(R.id.register_tab_email)).setChecked(emailTab);
    ((RadioButton)findViewById(R.id.register_tab_email)).setTypeface(emailTab ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    ((RadioButton)findViewById(R.id.register_tab_phone)).setChecked(!emailTab);
    ((RadioButton)findViewById(R.id.register_tab_phone)).setTypeface(!emailTab ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    this.eduTipsView = (TextView)findViewById(R.id.eduTips);
    if (ScannerApplication.isPayVersion())
      this.eduTipsView.setText(R.string.a_msg_label_edu_register_pay);
    else
      this.eduTipsView.setText(R.string.a_msg_label_edu_register_lite);
    if (AppConfig.showVendorHint)
      findViewById(R.id.tv_vendor_hint).setVisibility(View.VISIBLE);
  }

  private void updateSendButtons()
  {
    // Both fields count only after trimming: a password of three spaces trims to empty, so the
    // button stays disabled even with an email typed.
    boolean canSend = !TextUtils.isEmpty(this.pwdInput.getText().toString().trim())
        && !TextUtils.isEmpty(this.emailInput.getText().toString().trim());
    this.sendButton.setEnabled(canSend);
    // The phone button depends on the mobile field alone.
    boolean emptyMobile = TextUtils.isEmpty(this.mobileInput.getText().toString().trim());
    this.sendValidatePhoneButton.setEnabled(!emptyMobile);
  }

  @Override
  public void onClick(View view)
  {
    // Each branch matches a view id wired in initViews; the send and area branches record the same
    // event number with both TrackerUtil and ActionLogger before acting.
    int id = view.getId();
    if (id == R.id.send_btn)
    {
      TrackerUtil.sendEvent2(this, "RegisterActivity", "Button Action", "RegisterActivity send register email", 2111L);
      ActionLogger.log(2111);
      registerByEmail();
    }
    else if (id == R.id.send_validate_phone_btn)
    {
      TrackerUtil.sendEvent2(this, "RegisterActivity", "Button Action", "RegisterActivity send register verification code", 2138L);
      ActionLogger.log(2138);
      sendVerifyCode();
    }
    else if (id == R.id.register_phone_btn_area)
    {
      TrackerUtil.sendEvent2(this, "RegisterActivity", "Button Action", "RegisterActivity event phone area", 2139L);
      ActionLogger.log(2139);
      showCountryCodeDialog();
    }
    else if (id == R.id.register_tab_email)
    {
      switchRegisterTab(true);
    }
    else if (id == R.id.register_tab_phone)
    {
      switchRegisterTab(false);
    }
    else if (id == R.id.have_account_text)
    {
      Intent intent = new Intent(this, LoginActivity.class);
      intent.putExtra(Constants.extraIsFromGuide, true);
      startActivity(intent);
      // Finishing here means back from the login screen does not return to this form.
      finish();
    }
  }

  /**
   * Shows exactly one of the two input layouts, bolds its tab and focuses its field; the radio
   * checked state is left to the caller.
   */
  private void switchRegisterTab(boolean showEmail)
  {
    findViewById(R.id.register_mobile_layout).setVisibility(showEmail ? View.GONE : View.VISIBLE);
    findViewById(R.id.register_email_layout).setVisibility(!showEmail ? View.GONE : View.VISIBLE);
    ((RadioButton)findViewById(R.id.register_tab_email)).setTypeface(showEmail ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    ((RadioButton)findViewById(R.id.register_tab_phone)).setTypeface(!showEmail ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    if (showEmail)
      this.emailInput.requestFocus();
    else
      this.mobileInput.requestFocus();
  }

  private void updateCountryDisplay()
  {
    this.countryName = PhoneUtil.getLocalCountryName(this);
    this.countryCode = PhoneUtil.getLocalCountryCode(this);
    // With a name of "France" and a code of "33" the area view reads "France(+33)".
    this.phoneAreaView.setText(this.countryName + "(+" + this.countryCode + ")");
  }

  private void sendVerifyCode()
  {
    this.phoneNumber = this.mobileInput.getText().toString().trim();
    // Validation runs on the raw trimmed input; only a valid number is reduced to its national
    // form, which then replaces phoneNumber.
    if (PhoneUtil.isValidPhone(this.phoneNumber, this.countryCode))
    {
      this.phoneNumber = PhoneUtil.parseNationalNumber(this, this.phoneNumber, this.countryCode);
      RegisterMobileTask registerMobileTask = new RegisterMobileTask();
      registerMobileTask.setEmail(this.countryCode);
      registerMobileTask.setMobile(this.phoneNumber);
      registerMobileTask.setResetPassword(false);
      registerMobileTask.setActivity(this);
      registerMobileTask.setCallback(new RegisterCallbacks(this));
      registerMobileTask.execute();
    }
    else
    {
      // An invalid number starts no task and only shows the phone error toast.
      Toast.makeText(this, R.string.c_msg_error_phone, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Email is checked before password, so only the first failing rule is reported. The stored email
   * and password are later read by redirectToAuthEmailChecker.
   */
  private void registerByEmail()
  {
    this.email = this.emailInput.getText().toString().trim();
    this.password = this.pwdInput.getText().toString().trim();
    if (!SyncUtil.isValidEmail(this.email))
    {
      Toast.makeText(this, R.string.email_format_wrong, Toast.LENGTH_LONG).show();
    }
    else if (!SyncUtil.isValidPassword(this.password))
    {
      Toast.makeText(this, R.string.pwd_format_wrong, Toast.LENGTH_LONG).show();
    }
    else
    {
      SoftKeyboardUtils.hideKeyboard(this, this.pwdInput);
      // The task receives the email, the password and two empty strings as its four parameters.
      new RegisterTask(this).execute(new String[] { this.email, this.password, "", "" });
    }
  }

  /**
   * Static bridge so other classes in this package can reach redirectToAuthEmailChecker.
   */
  static void redirectToAuthEmailChecker(RegisterActivity activity, String s)
  {
    activity.redirectToAuthEmailChecker(s);
  }

  /**
   * Reads email and password from the fields rather than from parameters, so they must still hold
   * what registerByEmail sent, and afterTextChanged rewrites email on each edit. Unlike
   * goToVerifyPhone it does not finish, so this form stays on the back stack.
   */
  void redirectToAuthEmailChecker(String emailPostal)
  {
    Intent intent = new Intent(this, CheckStateActivity.class);
    intent.putExtra("CheckStateActivity.intent_is_register", true);
    intent.putExtra("CheckStateActivity.intent_email", this.email);
    intent.putExtra("CheckStateActivity.intent_password", this.password);
    intent.putExtra("CheckStateActivity.intent_firstname", "");
    intent.putExtra("CheckStateActivity.intent_lastname", "");
    intent.putExtra("CheckStateActivity.intent_email_postal", emailPostal);
    startActivity(intent);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    TrackerUtil.activityStart2(this);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    TrackerUtil.activityStop2(this);
  }

  /**
   * Static bridge to getRegisterErrorMessage.
   */
  static String getRegisterErrorMessage(RegisterActivity activity, int i1)
  {
    return activity.getRegisterErrorMessage(i1);
  }

  String getRegisterErrorMessage(int errorCode)
  {
    String message;
    // For example a code of 202 gives the email registration error text, while -100 and -99 both
    // give the network error text.
    switch (errorCode)
    {
    case -100:
    case -99:
      message = getString(R.string.c_global_toast_network_error);
      break;
    case 102:
      message = getString(R.string.email_format_wrong);
      break;
    case 202:
      message = getString(R.string.c_tianshu_error_email_reg);
      break;
    // Any other code, for example 500, yields the generic registration failure text.
    default:
      message = getString(R.string.register_fail);
      break;
    }
    return message;
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog;
    // Only id 200 is built here, as a progress dialog with the registering message that the user
    // cannot cancel; every other id goes to the superclass.
    switch (id)
    {
    case 200:
      {
        ProgressDialog2 progressDialog = new ProgressDialog2(this);
        dialog = progressDialog;
        progressDialog.setMessage(getString(R.string.register_in));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(0);
        break;
      }
    default:
      dialog = super.onCreateDialog(id);
      break;
    }
    return dialog;
  }

  final void showChangeEmailDialog()
  {
    // Shows presetEmail as the message; the positive button hands control to ClearInputListener
    // and the negative one, labelled with the login text, to FinishRegisterListener.
    AlertDialogBuilder builder = new AlertDialogBuilder(this);
    builder.setTitle(R.string.dlg_title);
    builder.setMessage(this.presetEmail);
    builder.setPositiveButton(R.string.a_btn_change_email, new ClearInputListener(this));
    builder.setNegativeButton(R.string.login_btn, new FinishRegisterListener(this));
    builder.create().show();
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
    // Always reads the email field, whichever input fired, so email mirrors the email box after
    // each edit in any field.
    this.email = this.emailInput.getText().toString().trim();
    updateSendButtons();
    if (this.email != null)
    {
      int length = this.email.length();
      if (length > 0)
      {
        if (this.email.contains("@"))
        {
          // offer domain suggestions right after the '@' is typed
          if ("@".equals(this.email.subSequence(length - 1, length)))
          {
            ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_dropdown_item_1line, EmailSuggestions.getSuggestions(this.email));
            this.emailInput.setAdapter(adapter);
            this.useEmailSuggestions = false;
          }
        }
        else if (!this.useEmailSuggestions && this.emailSuffixes != null)
        {
          // Runs only when there is no '@', the '@' suggestions are installed and a suffix list
          // exists; the flag is then set back to true.
          ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_dropdown_item_1line, this.emailSuffixes);
          this.emailInput.setAdapter(adapter);
          this.useEmailSuggestions = true;
        }
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  final void goToVerifyPhone()
  {
    // Passes the country code and national number stored by sendVerifyCode, then finishes so that
    // back from verification skips this form.
    Intent intent = new Intent(this, VerifyPhoneActivity.class);
    intent.putExtra("VerifyPhoneActivity.phone.country", this.countryCode);
    intent.putExtra("VerifyPhoneActivity.phone.number", this.phoneNumber);
    startActivity(intent);
    finish();
  }

  private void showCountryCodeDialog()
  {
    PhoneCountryDialogFragment fragment = new PhoneCountryDialogFragment();
    // The chosen country comes back through CountryCodeSelectListener; the tag names this fragment
    // in the support fragment manager.
    fragment.setSelectListener(new CountryCodeSelectListener(this));
    fragment.show(getSupportFragmentManager(), "RegisterActivity CountryCode");
  }

  /**
   * Searchable country list: text typed into the search box filters the adapter, and a tap reports
   * the chosen TextItem to the select listener and closes the dialog.
   */
  public static class PhoneCountryDialogFragment extends DialogFragment
    implements TextWatcher, AdapterView.OnItemClickListener
  {
    CountryCodeAdapter countryAdapter;
    List<TextItem> countries = null;
    /**
     * A plain field set before show; if the system recreates the fragment it starts out null
     * again, and a tap then only dismisses.
     */
    private CountryCodeCallback selectListener = null;

    public void setSelectListener(CountryCodeCallback selectListener)
    {
      this.selectListener = selectListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
      // The adapter always exists here, since the search box that fires this callback is created
      // in onCreateDialog together with it.
      this.countryAdapter.getFilter().filter(editable.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      // Loaded before super.onCreate so the list is ready when onCreateDialog, which runs later in
      // the fragment lifecycle, builds the adapter from it.
      this.countries = PhoneUtil.getCountryList(getActivity());
      super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
      AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
      View view = View.inflate(getActivity(), R.layout.choose_country_code, null);
      ((EditText)view.findViewById(R.id.search_input_box)).addTextChangedListener(this);
      ListView listView = (ListView)view.findViewById(android.R.id.list);
      this.countryAdapter = new CountryCodeAdapter(getActivity(), 0, 0, this.countries);
      listView.setAdapter(this.countryAdapter);
      listView.setOnItemClickListener(this);
      builder.setTitle(R.string.c_title_select_country);
      builder.setCustomView(view);
      return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // The item is taken from the AdapterView, so position refers to the filtered list on screen
      // and not to the full country list.
      TextItem item = (TextItem)parent.getItemAtPosition(position);
      if (this.selectListener != null)
        this.selectListener.onCountrySelected(item);
      // Dismisses whether or not a listener was set.
      dismiss();
    }
  }
}
