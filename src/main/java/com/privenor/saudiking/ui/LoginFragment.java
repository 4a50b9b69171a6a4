/*
 * Form that edits the stored SIP credentials. The view is filled from zemSettings when it is
 * created, and the button writes the three fields back and signals the hosting activity's handler.
 */
package com.privenor.saudiking.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.privenor.saudiking.R;
import com.privenor.saudiking.database.zemSettings;
import com.privenor.saudiking.mainui.MainActivity;

/**
 * Settings tab: shows the stored SIP user, password and caller ID. Save stores them and sends
 * 11310 to MainActivity's handler, which re-registers the account through accountSetting.
 */
public class LoginFragment extends Fragment implements OnClickListener {

	EditText etSipUser;
	EditText etSipPassword;
	EditText etCallerId;
	Button saveBtn;

	public LoginFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_login_settings,
				container, false);

		etSipUser = (EditText) view.findViewById(R.id.etSipUser);
		etSipPassword = (EditText) view.findViewById(R.id.etSipPassword);
		etCallerId = (EditText) view.findViewById(R.id.etCallerId);
		saveBtn = (Button) view.findViewById(R.id.btnSaveSettings);
		saveBtn.setOnClickListener(this);

		// The fields are refilled from storage each time the view is created, so unsaved edits do
		// not survive a view re-creation.
		zemSettings zem = new zemSettings(getActivity());
		etSipUser.setText(zem.getSipUser());
		etSipPassword.setText(zem.getPWD());
		etCallerId.setText(zem.getCallerId());

		return view;
	}

	@Override
	public void onClick(View v) {
		// All three values are written before the single save(), so storage is updated together
		// before the handler is signalled.
		zemSettings zem = new zemSettings(getActivity());
		zem.setSipUser(etSipUser.getText().toString());
		zem.setPWD(etSipPassword.getText().toString());
		zem.setCallerId(etCallerId.getText().toString());
		zem.save();

		// account setting request
		Message m = Message.obtain(((MainActivity) getActivity()).handler,
				11310);
		// The message carries only its code and no data. The cast above means the fragment must be
		// hosted by MainActivity.
		m.sendToTarget();
	}

}
