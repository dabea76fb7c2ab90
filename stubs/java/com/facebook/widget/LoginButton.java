// Stand-in for the Facebook Android SDK 3 LoginButton: a Button whose click opens the active Session for
// the account set with Session.setAccount(..) and reports its user (or, when open, logs out).
package com.facebook.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private UserInfoChangedCallback userInfoChangedCallback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		this.userInfoChangedCallback = callback;
	}

	private void init() {
		updateText();
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleSession();
			}
		});
	}

	/**
	 * With no active session a click does nothing, whereas the SDK's button creates one. An open
	 * session is closed at once, whereas the SDK's button first asks in a logout dialog by
	 * default.
	 */
	private void toggleSession() {
		Session session = Session.getActiveSession();
		if (session == null) {
			return;
		}
		if (session.isOpened()) {
			session.close();
		} else {
			session.open();
		}
		updateText();
		// The user arrives a moment later, as a fetched answer would.
		final GraphUser user = session.getUser();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (userInfoChangedCallback != null) {
					userInfoChangedCallback.onUserInfoFetched(user);
				}
			}
		});
	}

	private void updateText() {
		Session session = Session.getActiveSession();
		setText(session != null && session.isOpened() ? "Log out" : "Log in with Facebook");
	}
}
