/*
 * Logs the user out from the profile screen in three ordered steps. On the UI thread it first
 * stops ExpressGramService and shows a progress indicator. It then clears the stored session on a
 * background thread. Finally, back on the UI thread, it hides the progress, opens the sign-in
 * screen with CLEAR_TOP, returns RESULT_OK and finishes the profile screen.
 */
package com.sybero.gram;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.sybero.gram.artwork.ExpressGramService;

final class LogoutTask extends AsyncTask {
	final ProfileActivity activity;
	
	@Override
	protected final Object doInBackground(Object... params) {
		ExpressGram.getInstance().clearSession();
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		activity.hideProgress();
		Intent intent = new Intent(activity, SignInActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
	
	LogoutTask(ProfileActivity profileActivity){
		super();
		activity=profileActivity;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		Intent artService = new Intent(activity, ExpressGramService.class);
		activity.stopService(artService);
		activity.showProgress(activity.getString(R.string.app_name));
	}
}
