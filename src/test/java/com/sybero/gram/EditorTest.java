package com.sybero.gram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sybero.gram.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	GramActivity activity;

	@Before
	public void openEditor() throws Exception {
		TestServer.start();
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signIn.findViewById(R.id.signinTextViewSkip).performClick();
		Intent next = shadowOf(signIn).getNextStartedActivity();
		activity = Robolectric.buildActivity(GramActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void canvasStartsWithBackgroundAndPlaceholder() {
		assertEquals(1, activity.gramView.getItems().size());
		assertTrue(((TextSticker) activity.gramView.itemAt(0)).isPlaceholder());
		assertEquals(-1, activity.gramView.getSelectedIndex());
	}
}
