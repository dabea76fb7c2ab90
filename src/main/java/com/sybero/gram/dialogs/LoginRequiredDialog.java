/*
 * Builds a sign-in prompt that cannot be cancelled. Sign in opens SignInActivity through
 * LoginRequiredPositiveListener, and Cancel just closes it; both listeners read the stored
 * context.
 */
package com.sybero.gram.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.sybero.gram.R;

public final class LoginRequiredDialog extends AlertDialog.Builder
{
	Context context;
	
	public LoginRequiredDialog(Context context)
	{
		super(context);
		
		this.context = context;
		this.setCancelable(false);
		
		this.setTitle(R.string.app_name);
        this.setIcon(R.drawable.ic_launcher);
        this.setMessage(R.string.msgShouldLoggedIn);

        this.setPositiveButton(R.string.signIn, new LoginRequiredPositiveListener(this));
        this.setNegativeButton(android.R.string.cancel, new LoginRequiredNegativeListener(this));
	}
}
