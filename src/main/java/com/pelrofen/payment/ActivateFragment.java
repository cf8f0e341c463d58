/*
 * Activation screen offering online activation, manual code entry and a feedback email. Online
 * activation runs on a separate OnlineActivateThread that is given this fragment. Dialogs are
 * shown through showDialog, which makes this fragment the dialog's target so
 * ActivateFragment$MyDialogFragment can pass it to its button listeners.
 */
package com.pelrofen.payment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class ActivateFragment extends Fragment implements View.OnClickListener {

    // UI object
    private Button onlineButton;
    private Button manualButton;
    private Button developerButton;

    private View rootView;
    private ActivateFragment$MyDialogFragment dialogFragment;

    // variables
    static String deviceId = null;
    String reportMessage = null;
    Activity activity;
    Handler handler = new ActivateHandler(this);
    LayoutInflater layoutInflater;

    /**
     * Remembers the shown dialog in dialogFragment so dismissDialog can close it. Failures while
     * showing, such as committing after state is saved, are only printed.
     */
    final void showDialog(int id){
        try {
            dialogFragment = ActivateFragment$MyDialogFragment.newInstance(id);
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), "ActivateFragment");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * The id is ignored: this dismisses whichever dialog showDialog last created. A call before
     * any showDialog hits a null field, and that exception is caught and printed.
     */
    final void dismissDialog(int id){
        try {
            dialogFragment.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        deviceId = PaymentUtils.getDeviceId();
        rootView = inflater.inflate(R.layout.fragment_activate, null);
        onlineButton = (Button) rootView.findViewById(R.id.btn_onlin);
        manualButton = (Button) rootView.findViewById(R.id.btn_manual);
        developerButton = (Button) rootView.findViewById(R.id.btn_repoter_developer);
        onlineButton.setOnClickListener(this);
        manualButton.setOnClickListener(this);
        developerButton.setOnClickListener(this);
        layoutInflater = inflater;
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_onlin){
            startOnlineActivation();
        }else if(v.getId() == R.id.btn_manual){
            showDialog(1);
        }else if(v.getId() == R.id.btn_repoter_developer){
            PaymentUtils.sendFeedbackEmail(reportMessage,activity);
        }
    }

    private void startOnlineActivation(){
        OnlineActivateThread activateThread = new OnlineActivateThread(this);
        activateThread.start();
    }
}
