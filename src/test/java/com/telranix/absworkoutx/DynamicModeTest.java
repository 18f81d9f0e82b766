/*
 * Tests the dynamic button on the workout screen. While locked it shows a notice whose OK opens a
 * store page, and an unlock flag appears in shared preferences thirty step-clock seconds later;
 * once unlocked, the button opens a popup that follows the running exercise and plays its clip.
 * Every wait is counted in step-clock ticks, not real time.
 */
package com.telranix.absworkoutx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

public class DynamicModeTest extends PhoneTest {

	/**
	 * Clicks a button of the newest alert, then settles so the thread and handler work it set off
	 * has run before the next assertion.
	 */
	private static void press(int dialogButton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton).performClick();
		StepClock.settle();
	}

	/**
	 * Reads the stored unlock flag; 0 is the default when nothing was written, so 0 means still
	 * locked.
	 */
	private static int unlock() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.telranix.abworkoutx", Context.MODE_PRIVATE).getInt("unlock", 0);
	}

	@Test
	public void lockedDynamicModeAsksForAReviewAndUnlocksThirtySecondsAfterOk() {
		startWorkout(R.id.button_beginner, R.id.button_casual);
		click(workout, R.id.button_dynamic);
		assertEquals("Notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		press(AlertDialog.BUTTON_POSITIVE); // Later
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// No store intent is queued after Later, so this path cannot set the flag.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		click(workout, R.id.button_dynamic);
		press(AlertDialog.BUTTON_NEGATIVE); // OK
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.telranix.abworkoutx", store.getDataString());
		// 29 ticks leave the flag at 0 and the 30th sets it, pinning the delay to exactly thirty
		// seconds counted from OK.
		seconds(29);
		assertEquals(0, unlock());
		seconds(1);
		assertEquals(1, unlock());
		click(workout, R.id.button_dynamic);
		// After unlock the same button opens the popup instead of the notice.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.popup_element).isShown());
	}

	@Test
	public void popupShowsAndPlaysTheCurrentExercise() {
		startWorkout(R.id.button_beginner, R.id.button_casual);
		click(workout, R.id.button_dynamic);
		press(AlertDialog.BUTTON_NEGATIVE);
		// Thirty ticks unlock it as in the first test, and the workout clock has run thirty
		// seconds too.
		seconds(30);
		click(workout, R.id.button_dynamic);
		Dialog popup = ShadowDialog.getLatestDialog();
		View thumbnail = popup.findViewById(R.id.image_background);
		assertEquals("Plank", ((TextView) popup.findViewById(R.id.text_title)).getText().toString());
		assertEquals(R.raw.a1, shadowOf(thumbnail.getBackground()).getCreatedFromResId());
		// 30 + 18 = 48 seconds since start, which is the 2 + 16 lead-in plus the 30-second
		// beginner casual plank.
		seconds(18); // the plank ends
		assertEquals("Heel Toucher", ((TextView) popup.findViewById(R.id.text_title)).getText().toString());
		assertTrue(((TextView) popup.findViewById(R.id.text_description)).getText().toString().contains("heel"));
		assertEquals(R.raw.a2, shadowOf(thumbnail.getBackground()).getCreatedFromResId());

		click(popup, R.id.button_play);
		ShadowVideoView video = shadowOf((VideoView) popup.findViewById(R.id.videoView));
		// The path ends with EXERCISE_VIDEOS[0][1], so play uses the exercise shown now, not the
		// one shown when the popup opened.
		assertEquals("http://www.media-host.example/apps/abtrainer/AbTrainer2/a2.mp4", video.getVideoPath());
		// Playing a clip pauses the workout, so its pause label reads RESUME.
		assertEquals("RESUME", text(R.id.label_pause));
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.button_play).getVisibility());

		// The shadow view fires no listeners, so the test calls the prepared listener itself; it
		// must come before the tick that hides the thumbnail.
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(spinner.isShowing());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		seconds(1); // the thumbnail gives way a second after the video starts
		assertEquals(View.INVISIBLE, thumbnail.getVisibility());
		// Completion brings back the thumbnail and the play button for another play.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, thumbnail.getVisibility());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.button_play).getVisibility());
		click(popup, R.id.button_close);
		assertFalse(popup.isShowing());
	}
}
