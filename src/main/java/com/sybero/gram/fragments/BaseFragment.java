/*
 * Default HttpCallback for the app's fragments. When showProgressDialog is set, onRequestStart
 * shows a loading dialog that neither back nor an outside touch can cancel. onResult or onError
 * logs and dismisses the dialog, and onSuccess does nothing. Subclasses that override these
 * callbacks replace this handling.
 */
package com.sybero.gram.fragments;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.sybero.gram.R;
import com.sybero.gram.util.AnalyticsEvent;
import com.sybero.gram.util.HttpCallback;
import com.sybero.gram.util.HttpRequestTask;

public class BaseFragment extends Fragment implements HttpCallback {

 public static boolean debugEnabled = false;
 AnalyticsEvent state = AnalyticsEvent.DEFAULT;
 /**
  * The running HttpRequestTask; StoreFragment checks it so that only one request runs at a time.
  */
 HttpRequestTask request = null;
 ProgressDialog progressDialog = null;
 boolean showProgressDialog = false;

 @Override
 public void onRequestStart()
 {
  if(showProgressDialog)
  {
   progressDialog = new ProgressDialog(getActivity());
   progressDialog.setCanceledOnTouchOutside(false);
   progressDialog.setCancelable(false);
   progressDialog.setMessage(getString(R.string.loading));
   progressDialog.show();
  }
 }
 
 @Override
 public void onSuccess(String response, int requestCode) {
 
 }

 @Override
 public void onResult(String response, int requestCode) {
  Log.d("TAG", response);
  dismissProgress();
 }

 @Override
 public void onError(Exception exception, int requestCode) {
  Log.d("TAG", exception.getMessage());
  dismissProgress();
 }
 
 /**
  * progressDialog stays null unless onRequestStart ran with showProgressDialog set, hence the
  * check; the reference is kept after dismissal.
  */
 private void dismissProgress()
 {
  if(progressDialog != null)
       progressDialog.dismiss();
 }

}
