/*
 * Robolectric tests of the question form. The form is opened from Home's menu and aimed at a local
 * QuestionServer, which prints each form it receives into a byte buffer. The wait helper sleeps in
 * real time as well as idling the looper until the submit button is enabled again, then reads the
 * toast. Each test stops the server afterwards.
 */
package com.dalsatia.aquiz.activity;

import static com.dalsatia.aquiz.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.dalsatia.aquiz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import questionserver.QuestionServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitTest {

	ByteArrayOutputStream received = new ByteArrayOutputStream();
	QuestionServer server;
	Submit submit;

	@Before
	public void openTheFormFromTheMenu() throws Exception {
		// Port 0 lets the system pick a free port; getPort reads it back for the form's url.
		server = new QuestionServer(0, new PrintStream(received, true, "UTF-8"));
		server.start();
		Home home = home();
		tap(home, R.id.plus);
		org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.question, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		submit = open(Submit.class, intent);
		submit.url = "http://127.0.0.1:" + server.getPort() + "/submitaquiz";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void fill(String... texts) {
		int[] ids = {R.id.inputText, R.id.goodAnswer, R.id.badAnswer1, R.id.badAnswer2, R.id.badAnswer3};
		for (int i = 0; i < ids.length; i++)
			((EditText) submit.findViewById(ids[i])).setText(texts[i]);
		submit.findViewById(R.id.submitButton).performClick();
	}

	/** Waits for the send to come back and show its toast. */
	private String sent() throws InterruptedException {
		// Up to 250 rounds of 20 ms, about 5 s in all, while the button stays disabled during the
		// send; the final idle lets the toast appear.
		for (int i = 0; i < 250 && !submit.submit.isEnabled(); i++) {
			Thread.sleep(20);
			idle(20);
		}
		idle(1000);
		return toast();
	}

	@Test
	public void anEmptyFieldAsksAgainAndSendsNothing() throws Exception {
		// A lone space counts as an empty field, so the form asks again and sends nothing.
		fill("Which planet is red?", "Mars", "Venus", " ", "Saturn");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(submit.getString(R.string.submit_again), shadowOf(dialog).getMessage().toString());
		assertTrue(submit.submit.isEnabled());
		assertNull(toast());
		assertEquals("", received.toString("UTF-8"));
	}

	@Test
	public void aFullFormReachesTheServerAndIsCleared() throws Exception {
		fill("Which planet is red?", "Mars", "Venus", "Jupiter & co", "Saturn");
		assertEquals(submit.getString(R.string.submit_ok), sent());
		// The server prints the fields as a map. & arrives as typed and c is empty. l and n come
		// from the form itself, not from the five filled fields.
		assertEquals("{q=Which planet is red?, a1=Mars, a2=Venus, a3=Jupiter & co, a4=Saturn, c=, l=English, n=BillMurray}",
				received.toString("UTF-8").trim());
		assertEquals("", submit.question.getText().toString());
		assertEquals("", submit.badAnswer3.getText().toString());
	}

	@Test
	public void withTheServerDownItSaysSo() throws Exception {
		server.stop();
		fill("Which planet is red?", "Mars", "Venus", "Jupiter", "Saturn");
		assertEquals(submit.getString(R.string.submit_ko), sent());
		// When the send fails, the fields keep their text.
		assertEquals("Which planet is red?", submit.question.getText().toString());
	}
}
