/*
 * Handles the forgot-password dialog's Ok button by sending a reset request for the typed email
 * address.
 */
package com.sybero.gram;

import android.content.DialogInterface;
import android.widget.EditText;

import com.sybero.gram.util.AppUtils;

final class ForgotPasswordConfirmListener implements DialogInterface.OnClickListener {
	final SignInActivity activity;
	private final EditText emailField;
	
	ForgotPasswordConfirmListener(SignInActivity signInActivity, EditText editText)
	{
		super();
		activity = signInActivity;
		emailField = editText;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The text is trimmed before the check, so spaces alone count as empty. The user gets a
		// prompt, and the dialog still closes because AlertDialog buttons dismiss it.
		if(emailField.getText().toString().trim().equals(""))
		{
			AppUtils.showToast(activity, R.string.promtEmail);
			return;
		}
		activity.requestPasswordReset(emailField.getText().toString().trim());
	}
}
