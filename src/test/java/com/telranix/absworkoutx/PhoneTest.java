/*
 * Base for the app's Robolectric tests: each test starts from the launcher intent, drives screens
 * by clicks, and moves time only through StepClock. Every click and tick settles, so app threads
 * and the main looper have finished reacting before the next assertion. Activities are opened
 * through open(), which keeps the last controller in the static opened so a test can recreate it;
 * workout holds the Exerciese screen from startWorkout and is backed out after each test.
 */
package com.telranix.absworkoutx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs the app as a user would, from the launcher's intent, on the step clock. The media player's
 * decoder is the phone's part: every clip plays for half a second, and the clips played are kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StepClock.class)
public abstract class PhoneTest {
	/**
	 * Raw resource names the media player was asked to load, in order; tests clear it to look at
	 * one stretch of playback.
	 */
	final List<String> clips = new ArrayList<>();
	Exerciese workout;
	/**
	 * Static so the static helpers can set it; it is overwritten by each open and never cleared
	 * between tests.
	 */
	static ActivityController<? extends Activity> opened; // the last screen opened

	@Before
	public void phone() {
		// Must run before this test's workout starts, or threads still asleep from an earlier test
		// would wake on this test's ticks.
		StepClock.forgetSleepers();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			clips.add(clipName(source));
			// A 500 ms clip with a preparation delay of 0, so prepare finishes at once.
			return new MediaInfo(500, 0);
		});
	}

	@After
	public void leaveWorkout() {
		// Back stops a workout still running so its threads do not go on into the next test; a
		// screen already finishing is left alone.
		if (workout != null && !workout.isFinishing())
			workout.onBackPressed();
	}

	/** Opens the activity that the manifest's launcher intent names. */
	static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Opens the activity that the last startActivity of an activity asked for. */
	static Activity next(Activity from) {
		return open(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume, so the returned screen
			// is already shown.
			opened = Robolectric.buildActivity(type, intent).setup();
			return opened.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** From Home: presses the mode and intensity buttons, then start. */
	Exerciese startWorkout(int modeButton, int intensityButton) {
		Activity home = launch();
		click(home, modeButton);
		click(home, intensityButton);
		click(home, R.id.button_start);
		// Home's start only records the intent; next builds the Exerciese screen from it.
		workout = (Exerciese) next(home);
		// Lets the workout's threads reach their first sleep, so tick counts start from a known
		// point.
		StepClock.settle();
		return workout;
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	static void click(Dialog dialog, int id) {
		click(dialog.findViewById(id));
	}

	private static void click(View view) {
		view.performClick();
		StepClock.settle();
	}

	static void seconds(int count) {
		// One tick at a time, so each second's wakeups settle before the next second begins.
		for (int i = 0; i < count; i++)
			StepClock.tick();
	}

	String text(int id) {
		return ((TextView) workout.findViewById(id)).getText().toString();
	}

	private static String clipName(DataSource source) {
		for (Field field : R.raw.class.getFields()) {
			try {
				// Rebuilds each raw resource's URI and compares it with the source; a source no
				// field matches gives null.
				if (source.equals(DataSource.toDataSource("android.resource://com.telranix.absworkoutx/" + field.getInt(null))))
					return field.getName();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		return null;
	}
}
