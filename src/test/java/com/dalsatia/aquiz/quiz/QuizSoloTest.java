/*
 * Drives QuizSolo games under Robolectric. Each test seeds Home's prefs, opens a quiz for the mode
 * and topic that pick chooses, and plays it by tapping answers and then the main layout. It then
 * checks the result code, the scores and stats the quiz wrote to Home's prefs, and what Home
 * starts once it gets the result back. One test also changes the category count, which a finally
 * block puts back.
 */
package com.dalsatia.aquiz.quiz;

import static com.dalsatia.aquiz.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.activity.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizSoloTest {

	/** Answers the card on screen, then taps for the next one; returns its id. */
	static String answer(QuizSolo quiz, boolean right) {
		// The id is read before the taps because the click on mainLayout moves the quiz on to the
		// next card.
		String id = quiz.carte.getId();
		int good = quiz.carte.getGoodReponse();
		// The wrong choice is the next slot round, (good + 1) % size. With four answers and good
		// at 3 it taps 0, and it never equals good while a card has two or more answers.
		quiz.reponses.performItemClick(null, right ? good : (good + 1) % quiz.carte.getReponses().size(), 0);
		quiz.findViewById(R.id.mainLayout).performClick();
		return id;
	}

	@Test
	public void aNormalGameOfTwentyReachesScoreAndStoresTheHighscoreAndStats() {
		Home home = home();
		Intent request = pick(home, R.id.modeNormal, R.id.geek);
		QuizSolo quiz = open(QuizSolo.class, request);
		assertEquals("Geek", quiz.title.getText().toString());

		// Only the first tap counts: a second one moves on without scoring.
		int good = quiz.carte.getGoodReponse();
		// The wrong tap comes first and reveals the plus text, so the right tap after it is the
		// one that must not score.
		quiz.reponses.performItemClick(null, (good + 1) % quiz.carte.getReponses().size(), 0);
		assertTrue(shown(quiz, R.id.plus));
		assertEquals(quiz.carte.getPlus(), quiz.plus.getText().toString());
		quiz.reponses.performItemClick(null, good, 0);
		Set<String> seen = new HashSet<String>();
		// Nineteen cards follow the first. For i = 6, 12 and 18 the answer is wrong, so 16 are
		// right, and with the missed first card the game ends at 16 of 20.
		for (int i = 1; i < 20; i++)
			seen.add(answer(quiz, i % 6 != 0));
		// Nineteen distinct ids mean no card came twice; the first card's id is not collected.
		assertEquals(19, seen.size());
		assertTrue(quiz.isFinishing());
		// The result code carries the total, which Home later passes to Score as the total extra.
		assertEquals(16, shadowOf(quiz).getResultCode());
		assertEquals(16, home.prefs.getInt("p1_a1", 0));
		assertTrue(home.prefs.getBoolean("highscore?", false));
		assertEquals(20, home.prefs.getInt("p1_sa10", 0));
		assertEquals(16, home.prefs.getInt("p1_sa11", 0));
		assertEquals(2, home.prefs.getInt("randomizer", 0));
		// Each entry in the seen list ends in ';', so checking id + ';' keeps a1 from matching
		// inside a10;.
		for (String id : seen)
			assertTrue(home.prefs.getString("p1_a__alreadyDone", "").contains(id + ";"));

		returnTo(home, request, quiz);
		Intent score = shadowOf(home).getNextStartedActivity();
		assertEquals(Score.class.getName(), score.getComponent().getClassName());
		assertEquals(16, score.getIntExtra("total", -1));
		assertEquals(1, score.getIntExtra("mode", -1));
	}

	@Test
	public void aGameRecreatedMidwayKeepsItsCardCountAndTotal() {
		Home home = home();
		ActivityController<QuizSolo> game = Robolectric.buildActivity(QuizSolo.class, pick(home, R.id.modeNormal, R.id.geek)).setup();
		QuizSolo quiz = game.get();
		// Five cards are answered right, then the sixth is answered wrong and left on its revealed
		// answer; this is the state the recreated quiz must restore.
		for (int i = 1; i <= 5; i++)
			answer(quiz, true);
		String card = quiz.carte.getId();
		int good = quiz.carte.getGoodReponse();
		quiz.reponses.performItemClick(null, (good + 1) % quiz.carte.getReponses().size(), 0);

		// recreate() rebuilds the activity from its saved state. The card, its good index, the
		// shown plus text, index 6 and the 5 right answers all have to survive.
		quiz = game.recreate().get();
		assertEquals(card, quiz.carte.getId());
		assertEquals(good, quiz.carte.getGoodReponse());
		assertTrue(shown(quiz, R.id.plus));
		assertEquals(6, quiz.index);
		assertEquals(5, quiz.nbCorrect);
		assertEquals(6, home.prefs.getInt("p1_sa10", 0));
		quiz.findViewById(R.id.mainLayout).performClick();
		// Cards 7 to 20 are all answered right, giving 5 + 14 = 19, the result code checked below.
		for (int i = 7; i <= 20; i++)
			answer(quiz, true);
		assertTrue(quiz.isFinishing());
		assertEquals(19, shadowOf(quiz).getResultCode());
		assertEquals(20, home.prefs.getInt("p1_sa10", 0));
	}

	@Test
	public void answersStayInPlaceWhateverGameTheRandomizerHasReached() {
		Home home = home();
		// With the randomizer stored at 9, the good index must still name the text Right answer on
		// each of ten cards.
		home.prefs.edit().putInt("randomizer", 9).commit();
		QuizSolo quiz = open(QuizSolo.class, pick(home, R.id.modeNormal, R.id.geek));
		for (int i = 0; i < 10; i++) {
			assertEquals("Right answer", quiz.carte.getReponses().get(quiz.carte.getGoodReponse()));
			answer(quiz, true);
		}
		assertEquals(10, quiz.nbCorrect);
	}

	@Test
	public void survivalEndsOnTheFirstWrongAnswer() {
		Home home = home();
		// Seeds a best of 5 for this mode and topic, so the test can check that the run's 2
		// doesn't overwrite it.
		home.prefs.edit().putInt("p1_b2", 5).commit();
		QuizSolo quiz = open(QuizSolo.class, pick(home, R.id.modeSurvival, R.id.sports));
		answer(quiz, true);
		answer(quiz, true);
		assertFalse(quiz.isFinishing());
		// The first wrong answer finishes the activity at once, with the 2 right so far as the
		// result code.
		answer(quiz, false);
		assertTrue(quiz.isFinishing());
		assertEquals(2, shadowOf(quiz).getResultCode());
		// 2 doesn't beat the stored 5.
		assertEquals(5, home.prefs.getInt("p1_b2", 0));
		assertFalse(home.prefs.getBoolean("highscore?", false));
	}

	@Test
	public void timeScoresTheSecondsLeftAndATimeoutCountsAsWrong() {
		Home home = home();
		QuizSolo quiz = open(QuizSolo.class, pick(home, R.id.modeTime, R.id.tv));
		// The countdown starts at 10 and reads 7 after 3000 ms, so a right answer then scores
		// those 7 seconds.
		assertEquals("10", quiz.timer.getText().toString());
		idle(3000);
		assertEquals("7", quiz.timer.getText().toString());
		answer(quiz, true);
		assertEquals(7, quiz.nbCorrect);

		// Idling 10 s lets the second card's timer run out. Its answer is revealed with nothing
		// scored, and the stats then read 2 cards and 1 right.
		idle(10000);
		assertTrue(quiz.isReponseVisible);
		assertEquals("0", quiz.timer.getText().toString());
		assertEquals(2, home.prefs.getInt("p1_sd40", 0));
		assertEquals(1, home.prefs.getInt("p1_sd41", 0));
		quiz.findViewById(R.id.mainLayout).performClick();
		// Cards 3 to 20 are answered wrong, which leaves the total at 7.
		for (int i = 2; i < 20; i++)
			answer(quiz, false);
		assertEquals(7, shadowOf(quiz).getResultCode());
	}

	@Test
	public void peaceNeverEndsAndBackLeavesWithoutScore() {
		Home home = home();
		Intent request = pick(home, R.id.modePeace, R.id.flags);
		QuizSolo quiz = open(QuizSolo.class, request);
		// Every one of the 150 flags once, then on from the start.
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 160; i++)
			seen.add(answer(quiz, i % 2 == 0));
		assertEquals(150, seen.size());
		assertFalse(quiz.isFinishing());
		assertFalse(shown(quiz, R.id.timer));

		// Back opens the quit dialog. Its positive button sets result code 999, and Home then
		// starts nothing.
		quiz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(999, shadowOf(quiz).getResultCode());
		returnTo(home, request, quiz);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aRandomQuizDrawsOnlyFromTheSelectedTopics() {
		Home home = home();
		// Storing e as the random selection limits draws to ids that start with e. These are flag
		// cards, shown with the flag question and an image, and p1_sz10 then reads 5.
		home.prefs.edit().putString("p1_random", "e").commit();
		QuizSolo quiz = open(QuizSolo.class, pick(home, R.id.modeNormal, R.id.random));
		assertEquals("Random", quiz.title.getText().toString());
		for (int i = 0; i < 5; i++) {
			assertEquals(home.getString(R.string.flag_question), quiz.question.getText().toString());
			assertTrue(shown(quiz, R.id.image));
			assertTrue(answer(quiz, true).startsWith("e"));
		}
		assertEquals(5, home.prefs.getInt("p1_sz10", 0));
	}

	/** The seen list of every geek card but the ones given. */
	private static String geekSeenBut(String... unseen) {
		// Holds 146 padded ids from a0001 to a0146 and 60 plain ids from a1 to a60, minus the
		// given ones. They are joined so that every entry ends in ';', as in the seen list.
		List<String> done = new ArrayList<String>();
		for (int i = 1; i <= 146; i++)
			done.add(String.format("a%04d", i));
		for (int i = 1; i <= 60; i++)
			done.add("a" + i);
		done.removeAll(Arrays.asList(unseen));
		return String.join(";", done) + ";";
	}

	@Test
	public void aDeletedCardLeavesOutOnlyItself() {
		Home home = home();
		// Every geek card is seen except a1 and a10, and a10 is deleted, which leaves a1 as the
		// only card to draw.
		home.prefs.edit().putString("p1_a__alreadyDone", geekSeenBut("a1", "a10")).putString("p1_deleted", "a10;").commit();
		QuizSolo quiz = open(QuizSolo.class, pick(home, R.id.modeNormal, R.id.geek));
		assertEquals("a1", quiz.carte.getId());
	}

	@Test
	public void aCardThatCannotBeLoadedShowsTheQuestionsError() {
		Home home = home();
		home.prefs.edit().putString("p1_a__alreadyDone", geekSeenBut()).commit();
		// With all 146 listed ids seen, a count of 147 sends the quiz after a card it cannot load.
		// The quiz finishes and Home shows the questions error as a toast.
		home.getCats().get(0).setNbQuestions(147);
		try {
			Intent request = pick(home, R.id.modeNormal, R.id.geek);
			QuizSolo quiz = open(QuizSolo.class, request);
			assertTrue(quiz.isFinishing());
			returnTo(home, request, quiz);
			assertEquals(home.getString(R.string.erreur_questions), toast());
		} finally {
			// The finally block puts the count back even when an assertion fails.
			home.getCats().get(0).setNbQuestions(146);
		}
	}
}
