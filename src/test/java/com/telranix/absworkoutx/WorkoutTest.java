/*
 * Runs workouts on the step clock and checks what the workout screen shows and plays: phase order
 * and lengths, labels and progress bar, announced clips, pause and resume, next and prev, rotation
 * and Back. Advanced moderate gives 40-second exercises and beginner casual 30, following
 * INTENSITY_MODE.
 */
package com.telranix.absworkoutx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;

import com.telranix.absworkoutx.common.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WorkoutTest extends PhoneTest {

	/** Each phase the state label shows, with the seconds it stays, until the workout ends. */
	private List<String> phasesToTheEnd(ProgressBar bar) {
		List<String> phases = new ArrayList<>();
		String state = text(R.id.label_state);
		int length = 0;
		// Stops at WELL DONE! or after 600 seconds, so a workout that never ends fails by mismatch
		// instead of hanging; the WELL DONE! phase itself is never added.
		for (int second = 0; second < 600 && !state.equals("WELL DONE!"); second++) {
			int progress = bar.getProgress();
			seconds(1);
			length++;
			// Every second must raise the bar, rests and lead-in included.
			assertTrue("the progress bar climbs", bar.getProgress() > progress);
			if (!text(R.id.label_state).equals(state)) {
				// A phase's length counts the ticks up to and including the one that changed the
				// label.
				phases.add(state + " " + length);
				state = text(R.id.label_state);
				length = 0;
			}
		}
		return phases;
	}

	@Test
	public void workoutRunsTheChosenRowAtTheChosenLengthToTheEnd() {
		startWorkout(R.id.button_advance, R.id.button_moderate);
		ProgressBar bar = workout.findViewById(R.id.progressbar);
		assertEquals(466, bar.getMax());
		seconds(2);
		assertEquals("Plank Rocks", text(R.id.label_exerciese));
		seconds(16);
		// During an exercise this label names the one after it: at second 18 Plank Rocks has just
		// started and the label reads Tree Climb.
		assertEquals("Tree Climb", text(R.id.label_exerciese));
		assertEquals("Time: 00:40", text(R.id.label_time));
		// each label shows its count after that second's decrement: 466 - 19 seconds
		assertEquals("Total: 07:27", text(R.id.label_total));
		seconds(400);
		// At second 418 the last exercise is running, so no exercise follows it.
		assertEquals("None", text(R.id.label_exerciese));

		// Lead-in of 2 and 16 seconds, then each advanced exercise for 40 seconds with a 16-second
		// rest after it; the last exercise lasts 41 and its trailing rest is removed.
		List<String> expected = new ArrayList<>(Arrays.asList("LET'S BEGIN! 2", "Get Ready 16"));
		for (int i = 0; i < 8; i++)
			expected.addAll(Arrays.asList(Constants.EXERCISE_LABELS[2][i] + (i < 7 ? " 40" : " 41"), "REST 16"));
		expected.remove(expected.size() - 1);
		// A fresh run, so phase counting begins at second 0.
		startWorkout(R.id.button_advance, R.id.button_moderate);
		assertEquals(expected, phasesToTheEnd(workout.findViewById(R.id.progressbar)));
		assertEquals("Workout Complete", text(R.id.label_exerciese));
		assertEquals("Time: 00:00", text(R.id.label_time));
		assertEquals("Time: 00:00", text(R.id.label_total));
	}

	@Test
	public void eachExerciseIsAnnouncedAndCuedAndTheEndCheered() {
		startWorkout(R.id.button_beginner, R.id.button_casual);
		// 400 ticks is past the 2 + 16 + 8 × 30 + 7 × 16 seconds of beginner casual phases, so the
		// final clip has played.
		seconds(400);
		List<String> expected = new ArrayList<>();
		for (String announcement : Constants.EXERCISE_AUDIOS[0])
			expected.addAll(Arrays.asList(announcement, "get_ready_new", "countdown_new", "secondsleft_new", "great_job_new"));
		expected.add("great_workout_new");
		assertEquals(expected, clips);
	}

	@Test
	public void pauseHoldsEveryCountAndResumeGoesOnFromTheSameSecond() throws InterruptedException {
		startWorkout(R.id.button_beginner, R.id.button_casual);
		seconds(20);
		ProgressBar bar = workout.findViewById(R.id.progressbar);
		String shown = text(R.id.label_count) + text(R.id.label_time) + text(R.id.label_total) + bar.getProgress();
		// At 20 ticks the plank, started at 18, has 28 of 30 seconds left; the total of 365
		// seconds plus the bar's 21 makes 386.
		assertEquals("00:28Time: 00:28Total: 06:05" + 21, shown);
		// Start doubles as pause and resume once the workout runs.
		click(workout, R.id.button_start);
		assertEquals("RESUME", text(R.id.label_pause));
		assertEquals(R.drawable.play_button, shadowOf(workout.findViewById(R.id.button_start).getBackground()).getCreatedFromResId());
		seconds(10);
		Thread.sleep(1000); // a pause held for a real second, as a person would
		// Ten ticks and a real second moved no count while paused.
		assertEquals(shown, text(R.id.label_count) + text(R.id.label_time) + text(R.id.label_total) + bar.getProgress());
		click(workout, R.id.button_start);
		assertEquals("PAUSE", text(R.id.label_pause));
		assertEquals(R.drawable.pause_button, shadowOf(workout.findViewById(R.id.button_start).getBackground()).getCreatedFromResId());
		// Right after resume, with no tick, each count is one step past the held values, still
		// summing 364 + 22 = 386, and the paused ticks added nothing.
		assertEquals("00:27Time: 00:27Total: 06:04" + 22, text(R.id.label_count) + text(R.id.label_time) + text(R.id.label_total) + bar.getProgress());

		click(workout, R.id.button_start);
		clips.clear();
		click(workout, R.id.button_next); // the rest countdown waits for resume too
		seconds(5);
		// The count keeps its paused value through five ticks and no clip plays, so the skip waits
		// for resume.
		assertEquals("00:27", text(R.id.label_count));
		assertEquals(Arrays.asList(), clips);
		click(workout, R.id.button_start);
		seconds(1);
		// One tick after resume the state reads REST, so the skip took effect then.
		assertEquals("REST", text(R.id.label_state));
	}

	@Test
	public void nextAndPrevMoveTheExerciseAndRealignTheTotal() {
		startWorkout(R.id.button_beginner, R.id.button_casual);
		ProgressBar bar = workout.findViewById(R.id.progressbar);
		click(workout, R.id.button_prev);
		// Prev during the lead-in stays at the start.
		assertEquals("LET'S BEGIN!", text(R.id.label_state));
		click(workout, R.id.button_next);
		click(workout, R.id.button_next);
		click(workout, R.id.button_prev);
		click(workout, R.id.button_next);
		assertEquals("Leg Pull Ins", text(R.id.label_exerciese));
		// Two net nexts land on the rest before exercise 2, which the label names as coming next.
		assertEquals("REST", text(R.id.label_state));
		assertEquals(96, bar.getProgress());
		seconds(1);
		// 04:49 is 289 seconds, which is 386 less the bar's 96 and this tick, so the jump moved
		// the total with the bar.
		assertEquals("Total: 04:49", text(R.id.label_total));
		seconds(15);
		// After the 16-second rest the exercise itself starts.
		assertEquals("Leg Pull Ins", text(R.id.label_state));
		for (int i = 0; i < 6; i++)
			click(workout, R.id.button_next);
		assertEquals("Side Brace", text(R.id.label_exerciese));
		// Six more nexts reach the last exercise, index 7, with the bar moved to 336.
		assertEquals(336, bar.getProgress());
	}

	@Test
	public void aRotatedScreenRunsOneWorkout() {
		startWorkout(R.id.button_beginner, R.id.button_casual);
		seconds(10);
		// recreate() builds a new Exerciese as a rotation would; settle lets the new instance
		// start before any tick.
		workout = (Exerciese) opened.recreate().get();
		StepClock.settle();
		clips.clear();
		seconds(20);
		// One set of clips over these 20 seconds shows a single workout kept running across the
		// rotation.
		assertEquals(Arrays.asList(Constants.EXERCISE_AUDIOS[0][0], "get_ready_new", "countdown_new"), clips);
	}

	@Test
	public void backFinishesTheWorkoutAndStopsItsThreads() {
		startWorkout(R.id.button_beginner, R.id.button_casual);
		seconds(10);
		workout.onBackPressed();
		assertTrue(workout.isFinishing());
		String shown = text(R.id.label_count) + text(R.id.label_total);
		clips.clear();
		// Sixty ticks after Back change no label and play no clip, so the workout's threads stop
		// with the screen.
		seconds(60);
		assertEquals(shown, text(R.id.label_count) + text(R.id.label_total));
		assertEquals(Arrays.asList(), clips);
	}
}
