/*
 * Puts the signed-in account name, person id, display name and gender into a result intent,
 * returns it with RESULT_OK and finishes GoogleSignInActivity. Both lookups go through the
 * activity's googleApiClient.
 */
package com.sybero.gram;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

final class SignInResultRunnable implements Runnable {
    final GoogleSignInActivity activity;

    SignInResultRunnable(GoogleSignInActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Intent intent = new Intent();
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(this.activity.googleApiClient);
        intent.putExtra("email", Plus.AccountApi.getAccountName(this.activity.googleApiClient));
        intent.putExtra("providerId", currentPerson.getId());
        intent.putExtra("name", currentPerson.getDisplayName());
        // Gender 0 maps to "M"; every other value maps to "F".
        intent.putExtra("gender", currentPerson.getGender() == 0 ? "M" : "F");
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
