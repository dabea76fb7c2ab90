/*
 * Renders GramActivity's gramView to a PNG off the main thread and then opens FinishGramActivity
 * with the saved file. The progress dialog is shown in onPreExecute and dismissed in
 * onPostExecute. The background step returns either the saved path or a message starting with
 * "Error", and onPostExecute branches on that prefix.
 */
package com.sybero.gram;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sybero.gram.util.AppUtils;

import java.util.HashMap;

final class SaveGramTask extends AsyncTask<Object, Object, Object> {
    final GramActivity activity;

    SaveGramTask(GramActivity activity) {
        this.activity = activity;
    }

    protected Object doInBackground(Object... params) {
        return renderGram();
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
	protected void onPostExecute(Object uri) {
        super.onPostExecute(uri);
        // A finishing activity gets no dismissal, no toast and no new screen.
        if (!this.activity.isFinishing()) {
            if (this.activity.saveProgressDialog.isShowing()) {
                this.activity.saveProgressDialog.dismiss();
            }
            if (((String) uri).startsWith("Error")) {
                Toast.makeText(this.activity.context, (String) uri, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this.activity.context, FinishGramActivity.class);
                intent.putExtra("uri", (String) uri);
                // Collects the sticker ids, background name and text ids from gramView into a map
                // that travels with the intent under "flurryParams".
                HashMap flurryParams = new HashMap();
                flurryParams.put("STICKERS", this.activity.gramView.getShapeIds());
                flurryParams.put("BACKGROUND", this.activity.gramView.getBackgroundName());
                flurryParams.put("FONT", this.activity.gramView.getTextIds());
                intent.putExtra("flurryParams", flurryParams);
                this.activity.startActivityForResult(intent, 123);
            }
        }
    }

    protected void onPreExecute() {
        // saveProgressDialog must already exist, because it is shown here without a null check.
        this.activity.saveProgressDialog.show();
        super.onPreExecute();
    }

    private String renderGram() {
        try {
            return AppUtils.saveBitmapAsPng(this.activity.gramView.renderToBitmap(false), this.activity.tempFileName);
        } catch (Exception e) {
            // Any exception becomes "Error" followed directly by its message, with no separator;
            // for example, a message of "No space" yields "ErrorNo space", which is toasted as it
            // is.
            return "Error" + e.getLocalizedMessage();
        }
    }
}
