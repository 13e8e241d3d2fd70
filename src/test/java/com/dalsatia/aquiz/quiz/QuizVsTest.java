/*
 * Plays versus matches under Robolectric: two answer grids share one card, and the score line
 * reads down - up. The tests check scoring, the end-of-match panel, a match surviving recreation,
 * and the quit dialog with the timing of its ad. Between cards they idle 3000 ms for the next
 * card, and after the tenth point they idle 2000 ms for the score panel.
 */
package com.dalsatia.aquiz.quiz;

import static com.dalsatia.aquiz.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.GridView;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.activity.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizVsTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own Home.
	 */
	Home home = home();

	private static void tapAnswer(QuizVs vs, GridView side, boolean right) {
		int good = vs.carte.getGoodReponse();
		// The wrong choice is the next slot round, which differs from good on any card with two or
		// more answers.
		side.performItemClick(null, right ? good : (good + 1) % vs.carte.getReponses().size(), 0);
	}

	@Test
	public void eachCardScoresForTheSideThatIsRightAndTheMatchEndsAtTen() {
		QuizVs vs = open(QuizVs.class, pick(home, R.id.modeVersus, R.id.history));
		tapAnswer(vs, vs.reponsesUp, true);
		// Only the first tap on a card counts.
		tapAnswer(vs, vs.reponsesDown, true);
		assertEquals("0 - 1", vs.scoreVs.getText().toString());
		idle(3000);
		// A wrong tap by the up side gives the point to the down side, so 0 - 1 becomes 1 - 1.
		tapAnswer(vs, vs.reponsesUp, false);
		assertEquals("1 - 1", vs.scoreVs.getText().toString());
		for (int i = 0; i < 9; i++) {
			idle(3000);
			tapAnswer(vs, vs.reponsesDown, true);
		}
		// Nine more right answers from the down side take it from 1 to 10 and end the match.
		assertEquals("10 - 1", vs.scoreVs.getText().toString());
		idle(2000);
		assertTrue(shown(vs, R.id.scoreLayout));
		assertEquals(vs.getString(R.string.you_win), ((android.widget.TextView) vs.findViewById(R.id.youDown)).getText().toString());
		assertEquals(vs.getString(R.string.you_lose), ((android.widget.TextView) vs.findViewById(R.id.youUp)).getText().toString());
		// The result panel lists the up side's score first, so it reads 1 - 10.
		assertEquals("1 - 10", ((android.widget.TextView) vs.findViewById(R.id.resultScoreUp)).getText().toString());

		tap(vs, R.id.retry);
		assertTrue(vs.isFinishing());
		assertEquals(98456, shadowOf(vs).getResultCode());
	}

	@Test
	public void aMatchRecreatedMidwayKeepsItsScoreCardAndTopicAndPlaysOn() {
		// Three history cards are left unseen, so the match runs out of them after recreation.
		StringBuilder done = new StringBuilder();
		for (int i = 4; i <= 145; i++)
			done.append(String.format("l%04d;", i));
		home.prefs.edit().putString("p1_l__alreadyDone", done.toString()).commit();
		ActivityController<QuizVs> match = Robolectric.buildActivity(QuizVs.class, pick(home, R.id.modeVersus, R.id.history)).setup();
		QuizVs vs = match.get();
		tapAnswer(vs, vs.reponsesUp, true);
		idle(3000);
		tapAnswer(vs, vs.reponsesUp, false);
		String card = vs.carte.getId();
		// The match is recreated after two cards, with the second answer still shown, and must
		// keep 1 - 1 and the same card.
		vs = match.recreate().get();
		assertEquals("1 - 1", vs.scoreVs.getText().toString());
		assertEquals(card, vs.carte.getId());
		for (int i = 0; i < 9; i++) {
			idle(3000);
			// Each later card still comes from history, whose ids start with l.
			assertTrue(vs.carte.getId().startsWith("l"));
			tapAnswer(vs, vs.reponsesDown, true);
		}
		// Recreated again while the final answer shows, before the score panel.
		vs = match.recreate().get();
		idle(2000);
		assertTrue(shown(vs, R.id.scoreLayout));
		assertEquals("1 - 10", ((android.widget.TextView) vs.findViewById(R.id.resultScoreUp)).getText().toString());
	}

	private static void back(Quiz quiz) {
		quiz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	@Test
	public void backAsksToQuitAndTheQuitAdShowsAtMostOnceEveryThreeMinutes() {
		QuizVs vs = open(QuizVs.class, pick(home, R.id.modeVersus, R.id.geek));
		idle(100);
		back(vs);
		assertEquals(vs.getString(R.string.quit_quiz), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(vs.isFinishing());
		back(vs);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(vs.isFinishing());
		assertEquals(999, shadowOf(vs).getResultCode());
		// Quitting stores the time the quit ad was shown in lastAd.
		long shownAt = home.prefs.getLong("lastAd", 0);
		assertTrue(shownAt > 0);

		QuizSolo solo = open(QuizSolo.class, pick(home, R.id.modeNormal, R.id.geek));
		idle(100);
		back(solo);
		press(AlertDialog.BUTTON_POSITIVE);
		// A second quit right after leaves lastAd unchanged, because less than three minutes have
		// passed.
		assertEquals(shownAt, home.prefs.getLong("lastAd", 0));

		// Moving lastAd back 181000 ms, just past three minutes (180000 ms), lets the next quit
		// show the ad again and write a newer time.
		home.prefs.edit().putLong("lastAd", shownAt - 181000).commit();
		solo = open(QuizSolo.class, pick(home, R.id.modeNormal, R.id.geek));
		idle(100);
		back(solo);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.prefs.getLong("lastAd", 0) >= shownAt);
	}
}
