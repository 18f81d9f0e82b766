/*
 * Holds the two settings Home writes and the workout reads, plus parallel string tables with one
 * row per mode and eight exercises per row. Rows line up by index, so [m - 1][k] names the same
 * exercise in every table: mode 2, exercise 5 is [1][4], labelled "Russian Twist with Elevated
 * Feet", thumbnail "b5" and video "b5.mp4". A reorder or insert must be made in all tables at
 * once, and both settings must stay 1 to 3 because the tables are indexed with EXERCIESE_MODE - 1.
 */
package com.telranix.absworkoutx.common;

/**
 * The workout's settings and its exercise tables. Each table is indexed
 * [EXERCIESE_MODE - 1][exercise 0 to 7].
 */
public class Constants {
	/** 1 beginner, 2 intermediate, 3 advanced. */
	public static int EXERCIESE_MODE = 1;
	/** 1, 2 or 3: 30, 40 or 60-second exercises. */
	public static int INTENSITY_MODE = 1;
	
	/**
	 * Exercise names the state label and the popup title show; WorkoutTest and DynamicModeTest
	 * compare against these exact strings, such as "Plank Rocks" at [2][0] for advanced. The audio
	 * names beside them must equal raw resource names, since the tests identify played clips by
	 * the R.raw field a source came from.
	 */
	public static final String[][] EXERCISE_LABELS = {
		{"Plank", "Heel Toucher", "Leg Pull Ins", "Side Crunch",
		 "Russian Twist", "Lying Plank", "Mountain Climbers", "Side Brace"},
		{"Side Plank", "Heel Touch", "Straight Leg Pull Ins", "Side Crunch with Feet Raised",
		 "Russian Twist with Elevated Feet", "Leg Lifts", "One Arm Mountain Climbers", "Side Brace with Torso Lean"},
		{"Plank Rocks", "Tree Climb", "Windshield Wipers", "Side Crunch with Leg Kicks",
		 "Russian Twist, Alternate Leg", "Scissor Kicks", "Mountain Climbers, Leg Switch", "Side Brace, Lean and Extend"}
	};
	
	/** Raw clips that announce each exercise. */
	public static final String[][] EXERCISE_AUDIOS = {
		{"a1_plank_beginner", "a2_heel_toucher", "a3_exercise_leg_pull_ins_beginner", "a4_side_crunch",
		 "a5_russian_twist", "a6_lying_plank", "a7_mountain_climbers", "a8_side_brace"},
		{"b1_side_plank_intermediate", "b2_heel_touch_intermediate", "b3_straight_leg_pull_ins", "b4_side_crunch_w_feet_raised",
		 "b5_russioan_twist_with_elevated_feet", "b6_leg_lifts", "b7_mc_1_arm", "b8_side_brace_w_torso_lean"},
		{"c1_plank_rocks_advanced", "c2_tree_climb", "c3_wind_shield_wipers", "c4_side_crunch_w_leg_kicks",
		 "c5_russian_twist_alternate_leg", "c6_sisso_kicks", "c7_mc_leg_switch", "c8_side_brace_lean_and_ext"}
	};
	
	/** Raw images shown in the video popup. */
	public static final String[][] EXERCISE_THUMBNAILS = {
		{"a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8"},
		{"b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8"},
		{"c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8"}
	};
	
	/** Clip file names, appended to the media address by the popup's play button. */
	public static final String[][] EXERCISE_VIDEOS = {
		{"a1.mp4", "a2.mp4", "a3.mp4", "a4.mp4", "a5.mp4", "a6.mp4", "a7.mp4", "a8.mp4"},
		{"b1.mp4", "b2.mp4", "b3.mp4", "b4.mp4", "b5.mp4", "b6.mp4", "b7.mp4", "b8.mp4"},
		{"c1.mp4", "c2.mp4", "c3.mp4", "c4.mp4", "c5.mp4", "c6.mp4", "c7.mp4", "c8.mp4"}
	};
	
	/**
	 * Each entry marks its key words with <b> tags rather than holding plain text. DynamicModeTest
	 * checks that the text shown for beginner exercise 1 contains "heel", so that wording feeds a
	 * test.
	 */
	public static final String[][] EXERCISE_DESCRIPTIONS = {
		{"Rest on your forearms and toes. Keep your body <b>straight</b> from head to heels.",
		 "Lie on your back with knees bent. Reach side to side to <b>touch each heel</b>.",
		 "Sit leaning back on your hands. Pull your <b>bent knees</b> in to your chest and push them out.",
		 "Lie on one side with knees bent. Crunch your <b>upper shoulder</b> towards your hip. Switch sides halfway.",
		 "Sit leaning back with feet on the floor. <b>Twist</b> your torso from side to side.",
		 "Lie on your back, lift your legs and shoulders a little and <b>hold</b> still.",
		 "Start in a push-up position. Drive your knees to your chest <b>one at a time</b>, fast.",
		 "Rest on one forearm and the side of your feet. Keep your hips <b>lifted</b>. Switch sides halfway."},
		{"Rest on one forearm, feet stacked. Keep your body <b>straight</b>. Switch sides halfway.",
		 "Lie on your back, shoulders raised. Reach side to side to <b>touch each heel</b> without resting.",
		 "Sit leaning back on your hands. Pull your <b>straight legs</b> in and push them out.",
		 "Lie on one side with your feet raised off the floor. Crunch your <b>upper shoulder</b> to your hip.",
		 "Sit leaning back with your <b>feet raised</b>. Twist your torso from side to side.",
		 "Lie on your back, legs straight. <b>Lift</b> them to vertical and lower them slowly.",
		 "Mountain climbers with <b>one hand</b> on the floor. Switch hands halfway.",
		 "Side brace that <b>leans</b> your torso forward and back. Switch sides halfway."},
		{"From a forearm plank, <b>rock</b> your body forward and back on your toes.",
		 "Lie on your back with one leg raised. <b>Climb</b> up the leg with your hands and lower back down.",
		 "Lie on your back with legs raised. Swing them from side to side like <b>wipers</b>.",
		 "Side crunch while <b>kicking</b> the upper leg out. Switch sides halfway.",
		 "Russian twist, <b>extending one leg</b> with each twist.",
		 "Lie on your back, legs raised a little. <b>Cross</b> them over and under each other.",
		 "Mountain climbers that <b>switch</b> both legs at once with a hop.",
		 "Side brace, lean forward, then <b>extend</b> your upper arm and leg. Switch sides halfway."}
	};
}
