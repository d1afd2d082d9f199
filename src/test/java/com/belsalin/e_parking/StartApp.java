package com.belsalin.e_parking;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import com.belsalin.e_parking.three_level_activity.WelcomeActivity;

/**
 * The README's start command (mvn test -Dtest=StartApp): the parking API replacement on localhost,
 * then the launcher screen under Robolectric, its host, up to the screen the app reaches, printed.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		System.out.println("Parking API: " + SERVER.url());
		Activity welcome = start(WelcomeActivity.class);
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = next(welcome)) != null);
		Activity screen = open(next[0]);
		waitUntil(() -> true);
		System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ") ==");
		System.out.print(screenText(screen.getWindow().getDecorView()));
	}
}
