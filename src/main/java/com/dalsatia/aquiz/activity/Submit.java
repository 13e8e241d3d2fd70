/*
 * Lets the user propose a quiz question with one correct answer and three wrong ones, and sends it
 * to a server as an HTTP GET. onCreate sets up the fonts and listeners and opens the keyboard on
 * the question field. A click on the submit button checks that every field is filled, then builds
 * the query URL and runs a fresh background task that opens the URL. On success the form slides
 * out and is cleared, and the button is disabled while a send is in progress.
 */
package com.dalsatia.aquiz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatia.aquiz.R;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Proposition de questions
 */
public class Submit extends Activity implements View.OnClickListener {

	/**
	 * Disabled from the click until checking fails or the background task finishes.
	 */
	Button submit;
	EditText question, goodAnswer, badAnswer1, badAnswer2, badAnswer3 ;

    /**
     * The activity itself, used by the anonymous task and listener, where this would point to the
     * inner object.
     */
    Context context = this;
    Typeface tf, tfB;
    /**
     * Base endpoint; buildUrl appends the query string to it.
     */
    String url = "http://questions.example/submitaquiz" ;

	/**
	 * Initialisation des objets de la page
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit);

        tf = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Light.ttf");
        tfB = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Bold.ttf");

        TextView screen = (TextView) findViewById(R.id.appName);
        screen.setText(R.string.submit_screen);
        screen.setTypeface(tfB);
        screen.setOnClickListener(this);

        TextView subtitle = (TextView) findViewById(R.id.subtitle);
        subtitle.setTypeface(tfB);

        findViewById(R.id.submitButton).setOnClickListener(this);

        question = (EditText)findViewById(R.id.inputText);
        goodAnswer = (EditText)findViewById(R.id.goodAnswer);
        badAnswer1 = (EditText)findViewById(R.id.badAnswer1);
        badAnswer2 = (EditText)findViewById(R.id.badAnswer2);
        badAnswer3 = (EditText)findViewById(R.id.badAnswer3);

        submit = (Button)findViewById(R.id.submitButton);

        // Ripple drawables exist only from API 21 on, so older devices keep the layout's
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            submit.setBackgroundResource(R.drawable.ripple);

        question.setTypeface(tf);
        question.requestFocus();

        // Forces the soft keyboard open so the user can type the question right away.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    /**
     * Gestion des clics : envoi de la question ou retour
     */
    @Override
	public void onClick(View v) {

        // Disabling before checking keeps repeated taps from starting a second send while one is
        // pending.
        if (R.id.submitButton == v.getId()){
            submit.setEnabled(false);
            if (checkData()) {
                Toast toast = Toast.makeText(this, R.string.submit_sending, Toast.LENGTH_SHORT);
                toast.show();
                send();
            } else
                submit.setEnabled(true);
        }
        else if (R.id.appName == v.getId()){
            finish();
        }
	}

    /**
     * On checke si tous les champs sont remplis
     */
    private boolean checkData() {
        // Text made only of spaces counts as empty. If any of the five fields is blank, a dialog
        // asks the user to fill them and false is returned.
        boolean isOk = false;

        String q = question.getText().toString();
        String goodA = goodAnswer.getText().toString();
        String badA1 = badAnswer1.getText().toString();
        String badA2 = badAnswer2.getText().toString();
        String badA3 = badAnswer3.getText().toString();

        if ( q.trim().equals("") || goodA.trim().equals("") || badA1.trim().equals("") || badA2.trim().equals("") || badA3.trim().equals("")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(R.string.submit_again);
            alert.setPositiveButton("Ok", null);
            alert.show();
        }
        else
            isOk = true;

        return isOk ;
    }

    String buildUrl() {

        // Stays null when an exception occurs, which tells send not to start a task.
        String urlQuery = null;
        try {
            StringBuilder sBuilder = new StringBuilder(url);
                // q is the question, a1 the correct answer and a2 to a4 the wrong answers, each
                // URL-encoded as UTF-8.
                sBuilder.append("?q=").append(URLEncoder.encode(question.getText().toString(), "UTF-8"));
                sBuilder.append("&a1=").append(URLEncoder.encode(goodAnswer.getText().toString(), "UTF-8"));
                sBuilder.append("&a2=").append(URLEncoder.encode(badAnswer1.getText().toString(), "UTF-8"));
                sBuilder.append("&a3=").append(URLEncoder.encode(badAnswer2.getText().toString(), "UTF-8"));
                sBuilder.append("&a4=").append(URLEncoder.encode(badAnswer3.getText().toString(), "UTF-8"));

            TelephonyManager phoneMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            String country = phoneMgr.getNetworkCountryIso();
            // URLEncoder.encode fails on null, so a missing country becomes an empty value.
            country = country == null ? "" : country ;

            sBuilder.append("&c=").append(URLEncoder.encode(country, "UTF-8"));
            // The language name comes in the device's own language, for example "English" or
            // "français".
            sBuilder.append("&l=").append(URLEncoder.encode(Locale.getDefault().getDisplayLanguage(), "UTF-8"));

            // Every submission carries this same fixed value as n.
            String name = "BillMurray";

            sBuilder.append("&n=").append(URLEncoder.encode(name, "UTF-8"));

            urlQuery = sBuilder.toString();
        } catch (Exception e) {
            // Any failure while building shows a short error toast.
            Toast.makeText(context, R.string.submit_ko, Toast.LENGTH_SHORT).show();
        }
        return urlQuery;

    }

    // Une tache ne peut etre executee qu'une fois : on en cree une par envoi
    AsyncTask newSendTask() {
        return new AsyncTask() {

        // Set on the background thread and read in onPostExecute, on the main thread, after the
        // work is done.
        boolean isConnectionOk = true ;

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // Opening the stream sends the request; the response body is never read. Any
                // exception, such as no network or a bad response, marks the send as failed.
                new URL((String)objects[0]).openStream().close() ;
            }
            catch(Exception e) {
                isConnectionOk = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so the button can be used again whatever the outcome.
            submit.setEnabled(true);

            if( isConnectionOk) {
                Toast.makeText(context, R.string.submit_ok, Toast.LENGTH_SHORT).show();

                // The fields are cleared only when the slide ends, so the text stays visible while
                // it moves out.
                Animation slide_out_right = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
                slide_out_right.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        question.setText("");
                        goodAnswer.setText("");
                        badAnswer1.setText("");
                        badAnswer2.setText("");
                        badAnswer3.setText("");
                    }
                });
                // Only the question field slides out, but all five fields are cleared when it
                // ends.
                question.startAnimation(slide_out_right);

            }
            else
                Toast.makeText(context, R.string.submit_ko, Toast.LENGTH_LONG).show();
        }

        };
    }

    /**
     * On envoie les donnees sur notre serveur de questions
     */
    void send() {

        // Reads the fields as they are at click time, after checkData has passed.
        String completeUrl = buildUrl();

        if (completeUrl != null)
            newSendTask().execute(completeUrl);

    }
}
