/*
 * Robolectric tests of Home: switching between the mode and topic lists, the help toggle,
 * analytics events, the picker for random topics, the purchase that removes ads, and the store
 * links. Taps go through Play's helpers, which idle the main looper so that animations and posted
 * work finish before the checks. Results are read from Home's prefs, started intents, toasts,
 * dialogs and the analytics log.
 */
package com.dalsatia.aquiz.activity;

import static com.dalsatia.aquiz.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.billing.IabHelper;
import com.dalsatia.aquiz.quiz.QuizSolo;
import com.dalsatia.aquiz.quiz.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void firstLaunchShowsModesAndSelectsEveryTopicForRandom() {
		Home home = home();
		assertTrue(shown(home, R.id.modeSelection));
		assertFalse(shown(home, R.id.topicSelection));
		assertEquals("Choose a mode", ((TextView) home.findViewById(R.id.subTitle)).getText().toString());
		assertEquals(1, home.prefs.getInt("profile", 0));
		// A fresh profile has every random-eligible topic code selected: eleven letters, one per
		// row of the random picker.
		assertEquals("abcdeghijkl", home.prefs.getString("p1_random", ""));
	}

	@Test
	public void aModeShowsTheTopicsUnderItsNameAndBackReturns() {
		Home home = home();
		tap(home, R.id.modeTime);
		assertTrue(shown(home, R.id.topicSelection));
		assertFalse(shown(home, R.id.modeSelection));
		assertEquals("Time", home.title.getText().toString());
		assertEquals("Choose a topic", home.subTitle.getText().toString());
		assertFalse(shown(home, R.id.help));

		// Back from the topic list returns to the modes rather than closing the activity, hence
		// the isFinishing check.
		home.onBackPressed();
		idle(600);
		assertTrue(shown(home, R.id.modeSelection));
		assertFalse(shown(home, R.id.topicSelection));
		assertEquals("aQuiz", home.title.getText().toString());
		assertTrue(shown(home, R.id.help));
		assertFalse(home.isFinishing());
	}

	@Test
	public void helpHidesTheModeLabelsAndShowsThemAgain() {
		Home home = home();
		tap(home, R.id.help);
		assertFalse(shown(home, R.id.normalTitle));
		assertFalse(shown(home, R.id.versusTitleDesc));
		tap(home, R.id.help);
		assertTrue(shown(home, R.id.normalTitle));
		assertTrue(shown(home, R.id.versusTitleDesc));
	}

	@Test
	public void tapsLogTheirAnalyticsEvents() {
		Home home = home();
		pick(home, R.id.modeSurvival, R.id.geo);
		tap(home, R.id.statsButton);
		tap(home, R.id.plus);
		menuTap(R.id.question);
		// The events come in tap order. The Submit start comes from the menu's question item.
		assertEquals(Arrays.asList("mode_survival", "topic_geography", "footer_stats", "menu_question"), events());
		assertEquals(Submit.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRestartedAppStillTellsTheRandomTopicApart() throws Exception {
		// A new process on a later launch: the topics are not built yet, and init doesn't run.
		java.lang.reflect.Field cats = Aquiz.class.getDeclaredField("cats");
		cats.setAccessible(true);
		cats.set(null, null);
		com.dalsatia.aquiz.common.Constantes.nbCats = 13;
		RuntimeEnvironment.getApplication().getSharedPreferences("aQuiz", 0).edit().putInt("v32", 1).commit();

		Home home = home();
		Intent quiz = pick(home, R.id.modeNormal, R.id.random);
		assertEquals(Arrays.asList("mode_normal", "topic_random"), events());
		// No quiz intent: random answers with its toast. The long press still lists all eleven
		// topics, so random is still told apart from the other topics after the rebuild.
		assertNull(quiz);
		assertEquals(home.getString(R.string.random_toast), toast());
		home.findViewById(R.id.random).performLongClick();
		assertEquals(11, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	@Test
	public void longPressOnRandomChoosesTheTopicsOfRandomPlay() {
		Home home = home();
		tap(home, R.id.modeNormal);
		home.prefs.edit().putString("p1_random", "ce").commit();
		hold(home.findViewById(R.id.random));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
		// The rows follow the code string abcdeghijkl, so "ce" ticks row 2 (c) and row 4 (e), and
		// rows 0 and 3 stay clear.
		boolean[] ticked = new boolean[11];
		for (int i = 0; i < 11; i++)
			ticked[i] = dialog.getListView().isItemChecked(i);
		assertTrue(ticked[2] && ticked[4] && !ticked[0] && !ticked[3]);

		// Unticking row 2 drops c and leaves "e". The neutral button then starts a quiz with cat
		// 11, the index of the random entry.
		shadowOf(dialog).clickOnItem(2);
		assertEquals("e", home.prefs.getString("p1_random", ""));
		press(AlertDialog.BUTTON_NEUTRAL);
		Intent quiz = shadowOf(home).getNextStartedActivity();
		assertEquals(11, quiz.getIntExtra("cat", -1));

		hold(home.findViewById(R.id.random));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Unticking e empties the selection, so the neutral button starts nothing and shows the
		// random toast.
		shadowOf(dialog).clickOnItem(4);
		assertEquals("", home.prefs.getString("p1_random", null));
		press(AlertDialog.BUTTON_NEUTRAL);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.random_toast), toast());
	}

	/** A finger held on the view past the long-press time, then lifted. */
	private static void hold(View view) {
		// Down and up share one downTime, so they form a single gesture. The wait passes the tap
		// and long-press timeouts, so the long click fires before the finger lifts.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		idle(100);
	}

	@Test
	public void theMenuOffersRemoveAdsUntilItIsBought() {
		Home home = home();
		tap(home, R.id.plus);
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		assertNotNull(menu.findItem(R.id.noMoreAds));

		// With no purchase, the buy path reports failure and stores nothing under store_1.
		menuTap(R.id.noMoreAds);
		assertEquals(home.getString(R.string.buy_result_ko), toast());
		assertEquals("", home.prefs.getString("store_1", ""));

		// markBought records the noad purchase. After it, the same item reports success, stores
		// "0" and drops out of the menu.
		IabHelper.markBought(home, "noad");
		menuTap(R.id.noMoreAds);
		assertEquals(home.getString(R.string.buy_result_ok), toast());
		assertEquals("0", home.prefs.getString("store_1", ""));
		tap(home, R.id.plus);
		assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.noMoreAds));

		// No more ads: leaving a quiz or a score screen shows no ad, so the ad timer never starts.
		QuizSolo quiz = open(QuizSolo.class, pick(home, R.id.modeNormal, R.id.geek));
		idle(100);
		quiz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(AlertDialog.BUTTON_POSITIVE);
		Score score = open(Score.class, new Intent(home, Score.class).putExtra("total", 3));
		idle(100);
		score.onBackPressed();
		assertTrue(quiz.isFinishing() && score.isFinishing());
		assertEquals(0, home.prefs.getLong("lastAd", 0));
	}

	@Test
	public void rateAndMoreGamesOpenTheStoreOrItsWebPage() {
		Home home = home();
		// With the store app missing, rate falls back to the web page. checkActivities(false) then
		// lets the market: link through for more games.
		Uri web = onlyBrowserOpens("http://market.android.com/details?id=com.example.aquiz");
		tap(home, R.id.plus);
		menuTap(R.id.rate);
		assertEquals(web, shadowOf(home).getNextStartedActivity().getData());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		tap(home, R.id.plus);
		menuTap(R.id.moreGames);
		assertEquals("market://search?q=pub:Example Games", shadowOf(home).getNextStartedActivity().getData().toString());
	}

	private static void menuTap(int id) {
		// Calls the popup's listener directly instead of clicking a shown item, then idles for the
		// work it starts.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
		idle(100);
	}
}
