/*
 * Checks the Score screen that Home starts after a quiz returns. The score() helper hands Home a
 * finished quiz's total as the result code, opens the Score that Home starts, and idles 1000 ms.
 * Tests then read the texts shown, the highscore flag and rating prompt stored in Home's prefs,
 * and the result code or next activity each button leaves. This includes the retry path back
 * through Home to a new QuizSolo.
 */
package com.dalsatia.aquiz.quiz;

import static com.dalsatia.aquiz.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.activity.Highscores;
import com.dalsatia.aquiz.activity.Home;
import com.dalsatia.aquiz.activity.Stats;
import com.dalsatia.aquiz.activity.Trophies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

	Home home = home();
	/**
	 * Holds the request of the last quiz played; score() sets it.
	 */
	Intent quiz;

	/** Plays the quiz of that mode and topic to the given total, and opens the score that Home starts. */
	private Score score(int mode, int topic, int total) {
		quiz = pick(home, mode, topic);
		shadowOf(home).receiveResult(quiz, total, null);
		Score score = open(Score.class, shadowOf(home).getNextStartedActivity());
		idle(1000);
		return score;
	}

	private static String text(Score score, int id) {
		return ((TextView) score.findViewById(id)).getText().toString();
	}

	@Test
	public void itShowsTheTotalAndTheStoredHighscore() {
		// The 31 stored under p1_c2 shows as the highscore next to the total of 13.
		home.prefs.edit().putInt("p1_c2", 31).commit();
		Score score = score(R.id.modeSurvival, R.id.geo, 13);
		assertEquals("Geography", text(score, R.id.appName));
		assertEquals("13", text(score, R.id.score));
		assertEquals("31", text(score, R.id.highscore));
		assertFalse(shown(score, R.id.crow));
	}

	@Test
	public void aNewHighscoreIsAnnouncedOnceAndTwentyInNormalIsPerfect() {
		home.prefs.edit().putBoolean("highscore?", true).commit();
		Score score = score(R.id.modeTime, R.id.geo, 120);
		assertEquals(home.getString(R.string.new_highscore), text(score, R.id.highscoreLabel));
		// A set highscore? flag swaps the highscore line for the announcement. The flag is then
		// cleared, so the next Score won't announce again.
		assertFalse(shown(score, R.id.highscore));
		assertFalse(home.prefs.getBoolean("highscore?", true));

		home.prefs.edit().putBoolean("highscore?", true).commit();
		score = score(R.id.modeNormal, R.id.geo, 20);
		// A score of 20 in normal mode replaces the announcement with the perfect text.
		assertEquals(home.getString(R.string.perfect), text(score, R.id.highscoreLabel));
	}

	@Test
	public void zeroShowsTheRageForGeekAndTheCrowOtherwise() {
		// A total of 0 shows the rage image and text on geek, and the crow on flags.
		Score geek = score(R.id.modeNormal, R.id.geek, 0);
		assertTrue(shown(geek, R.id.rage) && shown(geek, R.id.rageText));
		assertFalse(shown(geek, R.id.crow));
		Score flags = score(R.id.modeNormal, R.id.flags, 0);
		assertTrue(shown(flags, R.id.crow));
		assertFalse(shown(flags, R.id.rage));
	}

	@Test
	public void shareSendsTheBragOfTheMode() {
		Score score = score(R.id.modeSurvival, R.id.geo, 1234);
		tap(score, R.id.share);
		// The share chooser wraps the send intent as EXTRA_INTENT, and its text gives the survival
		// count.
		Intent send = shadowOf(score).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I survived 1234 questions in a row on aQuiz. Can you beat me? Get aQuiz on the Play Store.",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void retryStartsTheSameQuizAgain() {
		Score score = score(R.id.modeSurvival, R.id.geo, 4);
		tap(score, R.id.retry);
		assertTrue(score.isFinishing());
		assertEquals(98456, shadowOf(score).getResultCode());
		// Feeding the retry result back to Home makes it start the quiz again, with the cat and
		// mode extras of survival on geography.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 98456, null);
		Intent again = shadowOf(home).getNextStartedActivity();
		assertEquals(QuizSolo.class.getName(), again.getComponent().getClassName());
		assertEquals(2, again.getIntExtra("cat", -1));
		assertEquals(2, again.getIntExtra("mode", -1));
	}

	@Test
	public void anEvenRetryPromptsToRateUntilNeverOrOk() {
		// With retryNb at 1, this retry prompts to rate; the next one doesn't and the one after
		// does, matching the even retries in the test name.
		home.prefs.edit().putInt("retryNb", 1).commit();
		Score score = score(R.id.modeNormal, R.id.geo, 4);
		tap(score, R.id.retry);
		assertTrue(shown(score, R.id.rateBody));
		assertFalse(shown(score, R.id.body));
		// Later leaves the prompt on and retries with the retry result code.
		tap(score, R.id.later);
		assertEquals(98456, shadowOf(score).getResultCode());

		// Later asks again on the next even retry; never stops asking.
		score = score(R.id.modeNormal, R.id.geo, 4);
		tap(score, R.id.retry);
		assertFalse(shown(score, R.id.rateBody));
		score = score(R.id.modeNormal, R.id.geo, 4);
		tap(score, R.id.retry);
		assertTrue(shown(score, R.id.rateBody));
		tap(score, R.id.never);
		assertFalse(home.prefs.getBoolean("promptRate", true));

		// Setting retryNb to 5 and turning promptRate back on makes this an even retry that
		// prompts again.
		home.prefs.edit().putInt("retryNb", 5).commit();
		home.prefs.edit().putBoolean("promptRate", true).commit();
		score = score(R.id.modeNormal, R.id.geo, 4);
		tap(score, R.id.retry);
		Uri web = onlyBrowserOpens("http://market.android.com/details?id=com.dalsatia.aquiz");
		// Ok turns the prompt off and opens the store page for a result. Score finishes with the
		// retry code only after that result comes back.
		tap(score, R.id.ok);
		assertFalse(home.prefs.getBoolean("promptRate", true));
		Intent store = shadowOf(score).getNextStartedActivityForResult().intent;
		assertEquals(web, store.getData());
		shadowOf(score).receiveResult(store, 0, null);
		assertEquals(98456, shadowOf(score).getResultCode());
		assertTrue(score.isFinishing());
	}

	@Test
	public void anEvenRetryOnceRatedShowsTheRetryAdAndRetriesWhenItCloses() {
		// With rating turned off, an even retry shows the retry ad instead. The InterstitialAd
		// here reports closed right after it opens, so Score retries at once.
		home.prefs.edit().putInt("retryNb", 1).putBoolean("promptRate", false).commit();
		Score score = score(R.id.modeNormal, R.id.geo, 4);
		tap(score, R.id.retry);
		assertTrue(home.prefs.getLong("lastAd", 0) > 0);
		assertTrue(score.isFinishing());
		assertEquals(98456, shadowOf(score).getResultCode());
	}

	@Test
	public void theFooterOpensHighscoresTrophiesAndStats() {
		Score score = score(R.id.modeNormal, R.id.geo, 4);
		int[] buttons = {R.id.highscoreButton, R.id.trophiesButton, R.id.statsButton};
		Class<?>[] screens = {Highscores.class, Trophies.class, Stats.class};
		// Each footer button is tapped in turn and must start the screen at the same index.
		for (int i = 0; i < 3; i++) {
			tap(score, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
