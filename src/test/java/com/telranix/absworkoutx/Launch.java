/*
 * Prints the launcher screen as text: the app label and activity class name, then every visible
 * text and button in view-tree order.
 */
package com.telranix.absworkoutx;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command, not a test: under Robolectric it launches the activity that the
 * manifest's launcher intent names and prints what that screen shows.
 */
public class Launch extends PhoneTest {

	@Test
	public void show() {
		Activity screen = launch();
		System.out.println(screen.getApplicationInfo().loadLabel(screen.getPackageManager()) + ": " + screen.getLocalClassName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not visible hides its whole subtree, so returning here also skips its
		// children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Button is checked first because Button extends TextView; the other order would print
		// buttons as plain text without brackets or the chosen mark.
		if (view instanceof Button)
			System.out.println("  [" + ((Button) view).getText() + "]" + (view.isSelected() ? " chosen" : ""));
		else if (view instanceof TextView)
			System.out.println("  " + ((TextView) view).getText());
		// Recurses depth first, so lines follow the layout's nesting order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
