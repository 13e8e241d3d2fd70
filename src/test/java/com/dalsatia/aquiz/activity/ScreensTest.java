/*
 * Robolectric tests that open Highscores, Trophies and Stats from Home's footer and read the rows
 * built by each screen's pager adapter. Scores are written straight into Home's prefs under the
 * keys the screens read. For best scores that is p1_ plus the topic code plus the mode number. For
 * the stats it is p1_s plus code and mode, followed by 0 for questions asked or 1 for correct
 * answers. Pages are built by calling instantiateItem on the pager instead of swiping.
 */
package com.dalsatia.aquiz.activity;

import static com.dalsatia.aquiz.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatia.aquiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** High scores, trophies and stats, each opened from Home's footer. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * A field initializer, so JUnit builds a new Home for each test.
	 */
	Home home = home();

	private <T extends Activity> T footer(int button, Class<T> screen) {
		tap(home, button);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/** The rows of one page, built by the screen's own pager adapter. */
	private static ViewGroup page(Activity screen, int position) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.trophies);
		// The page's root view holds its rows in its first child, so rows are counted from there.
		return (ViewGroup) ((ViewGroup) pager.getAdapter().instantiateItem(pager, position)).getChildAt(0);
	}

	private static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void highscoresListEveryTopicsBestOnTheNormalSurvivalAndTimePages() {
		// Each page has one row per topic: a is the first row (Geek) on normal, z shows as Random
		// in the last row (11) on survival, and l lands in row 10 on time.
		home.prefs.edit().putInt("p1_a1", 12).putInt("p1_z2", 7).putInt("p1_l4", 150).putInt("p1_l3", 99).commit();
		Highscores screen = footer(R.id.highscoreButton, Highscores.class);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.trophies);
		assertEquals("Survival", pager.getAdapter().getPageTitle(1));
		ViewGroup normal = page(screen, 0), survival = page(screen, 1), time = page(screen, 2);
		assertEquals(12, normal.getChildCount());
		assertEquals("Geek", text((ViewGroup) normal.getChildAt(0), R.id.catName));
		assertEquals("12", text((ViewGroup) normal.getChildAt(0), R.id.catScore));
		assertEquals("Random", text((ViewGroup) survival.getChildAt(11), R.id.catName));
		assertEquals("7", text((ViewGroup) survival.getChildAt(11), R.id.catScore));
		assertEquals("150", text((ViewGroup) time.getChildAt(10), R.id.catScore));
		// A topic with no stored score shows 0.
		assertEquals("0", text((ViewGroup) time.getChildAt(0), R.id.catScore));
	}

	@Test
	public void theHighscoresTitleClosesTheScreen() {
		Highscores screen = footer(R.id.highscoreButton, Highscores.class);
		screen.findViewById(R.id.appName).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(999, shadowOf(screen).getResultCode());
	}

	private static boolean star(ViewGroup page, int row) {
		ImageView check = (ImageView) page.getChildAt(row).findViewById(R.id.check);
		return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_star_on;
	}

	@Test
	public void trophyStarsFollowTheThresholdsForEveryTopicAndForOne() {
		android.content.SharedPreferences.Editor edit = home.prefs.edit();
		// Every code at 15 in normal lights the trophies for all topics in bronze and silver. On
		// its own, a at 15 clears bronze but not silver, b at 20 lights its silver row 4, and a at
		// 9 in survival stays below bronze.
		for (String code : "abcdeghijklz".split(""))
			edit.putInt("p1_" + code + "1", 15);
		edit.putInt("p1_b1", 20).putInt("p1_a2", 9).commit();
		Trophies screen = footer(R.id.trophiesButton, Trophies.class);
		// Each page: type 1 for normal, survival and time, then type 2 for each topic per mode.
		ViewGroup bronze = page(screen, 0), silver = page(screen, 1), gold = page(screen, 2);
		// Three trophies for the whole modes, then twelve topic rows for each of three modes; gold
		// has topic rows for only two modes.
		assertEquals(3 + 3 * 12, bronze.getChildCount());
		assertEquals(home.getString(R.string.t111), text((ViewGroup) bronze.getChildAt(0), R.id.libelle));
		assertTrue(star(bronze, 0));
		assertFalse(star(bronze, 1));
		assertTrue(star(bronze, 3));
		assertFalse(star(bronze, 3 + 12));
		assertTrue(star(silver, 0));
		assertFalse(star(silver, 3));
		assertTrue(star(silver, 4));
		assertEquals(3 + 2 * 12, gold.getChildCount());
		assertFalse(star(gold, 0));
		assertEquals(home.getString(R.string.t322a), text((ViewGroup) gold.getChildAt(3), R.id.libelle));
	}

	@Test
	public void statsShowAskedCorrectAndTruncatedPercentages() {
		home.prefs.edit().putInt("p1_sa10", 9).putInt("p1_sa11", 7).putInt("p1_sb40", 3).putInt("p1_sb41", 1).commit();
		Stats screen = footer(R.id.statsButton, Stats.class);
		ViewGroup general = page(screen, 0), geek = page(screen, 1);
		// General sums every topic and mode: 9+3 asked and 7+1 correct. The percentages are
		// truncated, so 8 of 12 shows 66 and 1 of 3 shows 33.
		assertEquals("12", text(general, R.id.sPosees));
		assertEquals("8 (66%)", text(general, R.id.sCorrectes));
		assertEquals("1 (33%)", text(general, R.id.sCorrectesTime));
		assertEquals("9", text(geek, R.id.sPoseesNormal));
		assertEquals("7 (77%)", text(geek, R.id.sCorrectesNormal));
		assertEquals("0", text(geek, R.id.sPoseesSurvival));
		// With none asked it shows 0%, with no division by zero.
		assertEquals("0 (0%)", text(geek, R.id.sCorrectesSurvival));
		assertEquals("0 (0%)", text(geek, R.id.sCorrectesTime));
	}
}
