/*
 * Checks the path from the launcher: Home reaches Help and the workout, Home marks the chosen mode
 * and intensity as selected buttons, and Help has no title bar and closes on Back.
 */
package com.telranix.absworkoutx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Window;

import java.lang.reflect.Field;

import org.junit.Test;

public class StartTest extends PhoneTest {

	@Test
	public void launcherOpensHomeWhichReachesTheWorkoutAndHelp() {
		Activity home = launch();
		assertTrue(home instanceof Home);
		click(home, R.id.button_help);
		assertTrue(next(home) instanceof Help);
		startWorkout(R.id.button_beginner, R.id.button_casual);
		// LET'S BEGIN! is the first phase, shown as soon as the start has settled.
		assertEquals("LET'S BEGIN!", text(R.id.label_state));
	}

	@Test
	public void homeShowsTheChosenModeAndIntensity() {
		Activity home = launch();
		click(home, R.id.button_advance);
		click(home, R.id.button_intense);
		assertTrue(home.findViewById(R.id.button_advance).isSelected());
		assertFalse(home.findViewById(R.id.button_beginner).isSelected());
		assertTrue(home.findViewById(R.id.button_intense).isSelected());
		assertFalse(home.findViewById(R.id.button_casual).isSelected());
	}

	@Test
	public void helpHasNoTitleAndBackReturnsHome() {
		Activity home = launch();
		click(home, R.id.button_help);
		Activity help = next(home);
		assertTrue(help.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		help.onBackPressed();
		assertTrue(help.isFinishing());
		// Only Help finishes; Home stays under it.
		assertFalse(home.isFinishing());
	}

	@Test
	public void linkedResourcesKeepTheIdsOfRJava() throws IllegalAccessException {
		Resources res = launch().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// Looks each R field up by name and type in the linked resources; a name they do
				// not know returns 0 and is skipped.
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.telranix.absworkoutx");
				if (id != 0) {
					assertEquals(field.getName(), field.getInt(null), id);
					found++;
				}
			}
		}
		// 87 is how many R fields resolve; adding or removing a resource changes it.
		assertEquals(87, found);
	}
}
