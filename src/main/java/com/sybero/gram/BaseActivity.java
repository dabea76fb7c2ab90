/*
 * Base for the app's screens. It runs one HTTP request at a time through HttpRequestTask and shows
 * a non-cancelable progress dialog from onRequestStart until onResult or onError hides it. An
 * UpdateReceiver for "update_ui" broadcasts stays registered from onCreate to onDestroy, and an
 * analytics session spans onStart to onStop. Activity starts and finishes get slide transitions.
 * Subclasses start work with startRequest and override the callbacks, calling super so the dialog
 * is dismissed.
 */
package com.sybero.gram;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.sybero.gram.artwork.ExpressGramService;
import com.sybero.gram.util.AnalyticsEvent;
import com.sybero.gram.util.AnalyticsTracker;
import com.sybero.gram.util.HttpCallback;
import com.sybero.gram.util.HttpMethod;
import com.sybero.gram.util.HttpRequestTask;

import java.util.Map;

public class BaseActivity extends Activity implements HttpCallback {
	/**
	 * When true, errors are printed to the log and analytics calls are skipped.
	 */
	public static boolean debugMode;
	AnalyticsEvent sourceType = AnalyticsEvent.DEFAULT;
	UpdateReceiver receiver = null;
	HttpRequestTask request = null;
	boolean pendingLoad = false;

	/**
	 * If a request is still running, the new one is dropped rather than queued. pendingLoad is set
	 * in both cases, so onRequestStart shows the loading dialog.
	 */
	final void startRequest(String url, Bundle params, HttpMethod method,
			int requestCode) {
		this.pendingLoad = true;
		if (request != null && request.isRunning()) {
			return;
		}
		if (request != null && !request.isRunning()) {
			request = null;
		}
		request = new HttpRequestTask(this, url, params, requestCode, method);
		request.setCallback(this);
		request.start();
	}

	@Override
	public void onSuccess(String response, int requestCode) {
	}

	@Override
	public void onResult(String response, int requestCode) {
		hideProgress();
	}

	@Override
	public void onError(Exception ex, int requestCode) {
		if (debugMode) {
			ex.printStackTrace();
		}
		hideProgress();
	}

	@Override
	public void onRequestStart() {
		if (this.pendingLoad) {
			showLoading();
		}
	}

	/**
	 * Created lazily by showProgress and reused across requests; hideProgress only dismisses it
	 * and never clears the field.
	 */
	ProgressDialog progressDialog = null;

	final void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	final void showLoading() {
		showProgress(getString(R.string.loading));
	}

	final void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; the two must stay paired or the receiver
		// leaks with the activity.
		receiver = new UpdateReceiver(this);
		registerReceiver(receiver, new IntentFilter("update_ui"));
	}

	@Override
	protected void onResume() {
		ExpressGramService.uiVisible = true;
		super.onResume();
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView titleView = (TextView) findViewById(R.id.header_textview_title);
		if (titleView != null) {
			titleView.setText(title);
		} else {
			super.setTitle(title);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		AnalyticsTracker.startSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		AnalyticsTracker.endSession(this);
		super.onStop();
	}

	/**
	 * In debug mode only the stack trace is printed. Otherwise the message and the exception text
	 * are joined with ":" and reported under sourceType, for example "setBackground:<text>".
	 */
	public final void logError(Exception ex, String message) {
		if (debugMode) {
			ex.printStackTrace();
		} else {
			AnalyticsTracker.logError(this.sourceType, message + ":"
					+ ex.getLocalizedMessage(), ex.getCause());
		}
	}

	public static void logEventWithParams(AnalyticsEvent event,
			Map<String, String> params) {
		if (!debugMode) {
			AnalyticsTracker.logEventWithParams(event, params);
		}
	}

	public static void logEvent(AnalyticsEvent event) {
		if (!debugMode) {
			AnalyticsTracker.logEvent(event);
		}
	}

	protected void onUiUpdate(int type, boolean isUpdated) {
	}

	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/**
	 * Routes every plain startActivity through the animated path, so the left-push transition
	 * applies by default.
	 */
	public void startActivity(Intent intent) {
		startActivityWithAnimation(intent, true);
	}

	public final void startActivityWithAnimation(Intent intent,
			boolean animation) {
		super.startActivity(intent);
		if (animation) {
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Calls finish instead of super so the right-push exit animation plays.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
