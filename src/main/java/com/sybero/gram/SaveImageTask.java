/*
 * Saves FinishGramActivity's rendered gramView as a PNG under the name "gram.tmp" on a background
 * thread. It then opens PreviewActivity with the resulting path and the activity's flurryParams. A
 * failure comes back as a string starting with "Error" and is toasted instead.
 */
package com.sybero.gram;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sybero.gram.util.AppUtils;

final class SaveImageTask extends AsyncTask<Object, Object, Object> {
    final FinishGramActivity activity;

    SaveImageTask(FinishGramActivity activity) {
        this.activity = activity;
    }

    protected Object doInBackground(Object... params) {
        return saveImageToFile();
    }

    protected void onPostExecute(Object uri) {
        super.onPostExecute(uri);
        // Once the activity is finishing, nothing is dismissed or started.
        if (!this.activity.isFinishing()) {
            if (this.activity.saveProgressDialog.isShowing()) {
                this.activity.saveProgressDialog.dismiss();
            }
            if (((String) uri).startsWith("Error")) {
                Toast.makeText(this.activity.context, (String) uri, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this.activity.context, PreviewActivity.class);
            intent.putExtra("uri", (String) uri);
            intent.putExtra("flurryParams", this.activity.flurryParams);
            this.activity.startActivityForResult(intent, 123);
        }
    }

    protected void onPreExecute() {
        // The dialog is built once and reused by later saves. It cannot be cancelled, so it stays
        // up until onPostExecute dismisses it.
        if (this.activity.saveProgressDialog == null) {
            this.activity.saveProgressDialog = new ProgressDialog(this.activity.context);
            this.activity.saveProgressDialog.setCancelable(false);
            this.activity.saveProgressDialog.setMessage("Please wait..");
        }
        this.activity.saveProgressDialog.show();
        super.onPreExecute();
    }

    private String saveImageToFile() {
        try {
            return AppUtils.saveBitmapAsPng(this.activity.gramView.renderToBitmap(true), "gram.tmp");
        } catch (Exception e) {
            // The exception message is appended right after "Error", so a null message gives
            // "Errornull".
            return "Error" + e.getLocalizedMessage();
        }
    }
}
