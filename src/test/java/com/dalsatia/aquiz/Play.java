package com.dalsatia.aquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dalsatia.aquiz.activity.Home;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * What a player does, for the tests: start the app, tap, wait, and follow what a screen starts.
 */
public final class Play {

	private Play() {
	}

	public static Home home() {
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	/** Lets posted work, animations and countdowns run for that long. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(600);
	}

	/** Taps a mode on Home, then a topic; returns the quiz that Home starts. */
	public static Intent pick(Home home, int mode, int topic) {
		tap(home, mode);
		tap(home, topic);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Starts the activity of an intent that a screen started for a result. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	public static void returnTo(Activity caller, Intent request, Activity finished) {
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), null);
	}

	/** Presses a button of the dialog on screen. */
	public static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(100);
	}

	/** Only a browser handles links from now on: the store app is missing. Returns the link. */
	public static Uri onlyBrowserOpens(String url) {
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		return web.getData();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	public static List<String> events() {
		return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).toList();
	}

	public static boolean shown(Activity activity, int id) {
		View v = activity.findViewById(id);
		return v.getVisibility() == View.VISIBLE;
	}
}
