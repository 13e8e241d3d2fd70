/*
 * Shows the end-of-game screen for one category and mode: the final total, then the stored best or
 * a new-highscore label, and occasional extras picked by category and total. The retry button
 * works from a persisted retry counter: on even-numbered retries it shows a rating prompt or an
 * interstitial ad before returning Constantes.retry to the caller, and on odd ones it returns at
 * once. Share builds a text message from a mode-specific pattern, and the remaining buttons open
 * the highscore, trophy and stats screens. Counters and flags are kept in the "aQuiz" shared
 * preferences and written with commit.
 */
package com.dalsatia.aquiz.quiz;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatia.ads.AdListener;
import com.dalsatia.ads.AdUtils;
import com.dalsatia.ads.Interstitial;
import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.activity.Aquiz;
import com.dalsatia.aquiz.activity.Highscores;
import com.dalsatia.aquiz.activity.Stats;
import com.dalsatia.aquiz.activity.Trophies;
import com.dalsatia.aquiz.billing.Billing;
import com.dalsatia.aquiz.common.Analytics;
import com.dalsatia.aquiz.common.Constantes;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Score extends Aquiz implements View.OnClickListener {
    /**
     * Request code used when opening the store page; onActivityResult matches it to close with a
     * retry result.
     */
    private static final int REQUEST_RATE = 13;
    //ads
    private Interstitial retryAd = new Interstitial(this);

    /**
     * Final score, category index into getCats() and game mode, all read from the launching intent
     * in onCreate.
     */
    int total;
    int cat;
    int mode;

    SharedPreferences prefs;

    /**
     * Light, semibold and bold faces loaded in onCreate; tfb and tfB differ only in the case of
     * one letter.
     */
    Typeface tf;
    Typeface tfb;
    Typeface tfB;

    Analytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.score);
        prefs = getSharedPreferences("aQuiz", MODE_PRIVATE);

        analytics = new Analytics(this);

        tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        tfB = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        tfb = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        // The retry ad is loaded unless the OPTION_NOAD preference is exactly "0".
        if (!prefs.getString(Billing.OPTION_NOAD, "").equals("0")) {
            initRetryAd();
        }

        Bundle bundleExtras = getIntent().getExtras();
        total = bundleExtras.getInt("total");
        cat = bundleExtras.getInt("cat");
        mode = bundleExtras.getInt("mode");

        // Counts score screens and is incremented each time onCreate runs.
        int gameNb = prefs.getInt("gameNb", 0);
        gameNb++;
        prefs.edit().putInt("gameNb", gameNb).commit();

        TextView appName = (TextView) findViewById(R.id.appName);
        appName.setTypeface(tfB);
        appName.setText(getCats().get(cat).getLibelle());
        appName.setOnClickListener(this);

        TextView subtitle = (TextView) findViewById(R.id.subtitle);
        subtitle.setTypeface(tfB);

        TextView scoreText = (TextView) findViewById(R.id.score);
        scoreText.setText(total + "");

        // showSpecials waits for this 500 ms grow-in of the score to end.
        scoreText.animate().alpha(1).scaleX(1).scaleY(1).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showSpecials();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        TextView retry = (TextView) findViewById(R.id.retry);
        retry.setTypeface(tf);
        retry.setOnClickListener(this);

        TextView share = (TextView) findViewById(R.id.share);
        share.setTypeface(tf);
        share.setOnClickListener(this);

        // Ripple drawables need API 21, so older devices keep the backgrounds from the layout.
        if (Build.VERSION.SDK_INT >= 21) {
            retry.setBackgroundResource(R.drawable.ripple);
            share.setBackgroundResource(R.drawable.ripple);
        }

        TextView leaderboardBtn = (TextView) findViewById(R.id.highscoreButton);
        leaderboardBtn.setTypeface(tf);
        leaderboardBtn.setOnClickListener(this);

        TextView trophies = (TextView) findViewById(R.id.trophiesButton);
        trophies.setTypeface(tf);
        trophies.setOnClickListener(this);

        TextView stats = (TextView) findViewById(R.id.statsButton);
        stats.setTypeface(tf);
        stats.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from the store page is handled, and it ends the rating flow the same way
        // as a plain retry.
        if (requestCode == REQUEST_RATE) {
            setResult(Constantes.retry);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // On back, an ad is shown only when AdUtils reports that 3 * 60 * 1000 = 180000 ms have
        // passed under the "aQuiz" key and the ad is loaded; back navigation goes ahead either
        // way.
        if (AdUtils.isTimeToShow(this, "aQuiz", 3 * 60 * 1000) && retryAd.isLoaded()) {
            retryAd.show();
            AdUtils.resetTime(this, "aQuiz");
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retry) {
            analytics.score(Analytics.SCORE_RETRY);
            retry();
        } else if (v.getId() == R.id.appName) {
            finish();
        } else if (v.getId() == R.id.highscoreButton) {
            Intent intent = new Intent(this, Highscores.class);
            startActivity(intent);
        } else if (v.getId() == R.id.trophiesButton) {
            Intent intent = new Intent(this, Trophies.class);
            startActivity(intent);
        } else if (R.id.statsButton == v.getId()) {
            Intent intent = new Intent(this, Stats.class);
            startActivity(intent);
        } else if (R.id.share == v.getId()) {
            analytics.score(Analytics.SCORE_SHARE);

            String message = makeBrag();

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.brag_title)));
        }
    }

    private void initRetryAd() {
        retryAd.initAdmob("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        retryAd.load();
    }

    /**
     * Even retries get the rate prompt while promptRate holds, otherwise an ad if one is loaded,
     * and odd retries return at once; with the prompt still on, retry 1 finishes, retry 2 shows
     * the rate screen and retry 3 finishes.
     */
    private void retry() {
        int retryNb = prefs.getInt("retryNb", 0);
        retryNb++;
        // The count is saved before branching, so it advances even when a prompt or an ad comes
        // before the result.
        prefs.edit().putInt("retryNb", retryNb).commit();

        if (isRateTime(retryNb)) {
            showRateScreen();
        } else if (isAdTime(retryNb)) {
            showAd();
        } else {
            setResult(Constantes.retry);
            finish();
        }
    }

    /**
     * Checked only after isRateTime has failed, so with an even retryNb it matters only once the
     * rate prompt is switched off.
     */
    private boolean isAdTime(int retryNb) {
        return retryAd.isLoaded() && retryNb % 2 == 0;
    }

    /**
     * The listener is set before show so the retry result is delivered when the ad is dismissed;
     * resetting the timer keeps onBackPressed from showing another ad soon after.
     */
    private void showAd() {
        retryAd.setAdListener(new AdListener() {
            @Override
            public void onAdDismissed() {
                setResult(Constantes.retry);
                finish();
            }
        });
        retryAd.show();

        AdUtils.resetTime(this, "aQuiz");
    }

    private boolean isRateTime(int retryNb) {
        // promptRate defaults to true and is cleared only by the never and ok buttons.
        return prefs.getBoolean("promptRate", true) && retryNb % 2 == 0;
    }

    /**
     * Cross-fades from the score body to the rating panel in 250 ms steps while the footer, header
     * and subtitle slide away.
     */
    private void showRateScreen() {
        analytics.prompt(Analytics.PROMPT_RATE);
        View body = findViewById(R.id.body);
        body.animate().alpha(0).setDuration(250).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The rating panel is shown and its buttons wired only once the body fade has
                // ended.
                body.setVisibility(View.GONE);

                View rateBody = findViewById(R.id.rateBody);

                rateBody.setAlpha(0);
                rateBody.setVisibility(View.VISIBLE);

                rateBody.animate().alpha(1).setDuration(250).setListener(null);

                TextView message = (TextView) rateBody.findViewById(R.id.message);
                message.setTypeface(tf);

                TextView never = (TextView) rateBody.findViewById(R.id.never);
                never.setTypeface(tf);
                never.setOnClickListener(rateListener);

                TextView later = (TextView) rateBody.findViewById(R.id.later);
                later.setTypeface(tf);
                later.setOnClickListener(rateListener);

                TextView ok = (TextView) rateBody.findViewById(R.id.ok);
                ok.setTypeface(tf);
                ok.setOnClickListener(rateListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        findViewById(R.id.footer).animate().translationY(findViewById(R.id.footer).getHeight()).setDuration(250).setListener(null);
        findViewById(R.id.header).animate().translationY(-findViewById(R.id.header).getHeight()).setDuration(250).setListener(null);
        // The subtitle moves up by its own height plus the header's, so a 60 px header and a 40 px
        // subtitle travel 60 px and 100 px.
        findViewById(R.id.subtitle).animate().translationY(-(findViewById(R.id.subtitle).getHeight() + findViewById(R.id.header).getHeight())).setDuration(250).setListener(null);
    }

    /**
     * Handles the three rating buttons; never and ok switch the prompt off for good, while later,
     * the remaining branch, leaves promptRate set so the next even retry asks again.
     */
    View.OnClickListener rateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.never) {
                analytics.rate(Analytics.RATE_NEVER);
                prefs.edit().putBoolean("promptRate", false).commit();
                setResult(Constantes.retry);
                finish();
            } else if (v.getId() == R.id.ok) {
                analytics.rate(Analytics.RATE_OK);
                prefs.edit().putBoolean("promptRate", false).commit();

                Intent gotoMarket = new Intent(Intent.ACTION_VIEW);
                gotoMarket.setData(Uri.parse("market://details?id=com.dalsatia.aquiz"));
                // If no app handles the first URI, the same intent is sent again with a web URI,
                // and its return still comes through onActivityResult.
                try {
                    startActivityForResult(gotoMarket, REQUEST_RATE);
                } catch (ActivityNotFoundException ex) {
                    gotoMarket.setData(Uri.parse("http://market.android.com/details?id=com.dalsatia.aquiz"));
                    startActivityForResult(gotoMarket, REQUEST_RATE);
                }
            } else {
                analytics.rate(Analytics.RATE_LATER);
                setResult(Constantes.retry);
                finish();
            }
        }
    };

    /**
     * Runs when the score animation ends: highscore first, then the video-game counter for
     * category "k", then one of the zero-score or dated extras.
     */
    private void showSpecials() {
        showHighscore();

        // The videoGames counter is checked before it is incremented, so the inner branch fires at
        // stored counts 5, 10, 15 and so on, the 6th, 11th and 16th visits.
        if (getCats().get(cat).getCode().equals("k") && prefs.getBoolean("promptGog", true)) {
            int videoGamesNb = prefs.getInt("videoGames", 0);
            if (videoGamesNb != 0 && videoGamesNb % 5 == 0) {
                showGameOfGamesLink();
            }
            videoGamesNb++;
            prefs.edit().putInt("videoGames", videoGamesNb).commit();
        }

        // A zero total shows the rage views in category "a" and the sliding crow in any other
        // category.
        if (total == 0 && getCats().get(cat).getCode().equals("a")) {
            findViewById(R.id.rage).setVisibility(View.VISIBLE);
            findViewById(R.id.rageText).setVisibility(View.VISIBLE);
        } else if (total == 0) {
            ImageView crow = (ImageView) findViewById(R.id.crow);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_across);
            // setFillAfter keeps the view at the animation's end position.
            anim.setFillAfter(true);

            crow.setVisibility(View.VISIBLE);
            crow.startAnimation(anim);
        } else {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("ddMM");

            // Non-zero totals get the banner only when today's ddMM string, formatted in the
            // default locale, equals the fixed value.
            if (sdf.format(calendar.getTime()).equals("2512")) {
                Animation banner = AnimationUtils.loadAnimation(this, R.anim.slide_across);
                banner.setFillAfter(true);
                ImageView santa = (ImageView) findViewById(R.id.santa);
                santa.setVisibility(View.VISIBLE);
                santa.startAnimation(banner);
            }
        }

    }

    /**
     * Either announces a new best or shows the stored one, fading the chosen views in over 250 ms.
     */
    private void showHighscore() {
        TextView highscoreLabel = (TextView) findViewById(R.id.highscoreLabel);
        highscoreLabel.setTypeface(tf);

        TextView highscore = (TextView) findViewById(R.id.highscore);
        highscore.setTypeface(tfb);

        // The flag is consumed here, so the new-highscore label appears only on the first score
        // screen after it was set. The perfect label needs normal mode and every card right.
        if (prefs.getBoolean("highscore?", false)) {
            prefs.edit().putBoolean("highscore?", false).commit();
            // The perfect label needs normal mode and a total equal to QuizSolo.NB_CARDS, and its
            // text also grows to text_big.
            if (mode == Constantes.MODE_NORMAL && total == QuizSolo.NB_CARDS) {
                highscoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_big));
                highscoreLabel.setText(R.string.perfect);
            } else {
                highscoreLabel.setText(R.string.new_highscore);
            }
            // When a record was just set, the number is hidden and only the label shows.
            highscore.setVisibility(View.GONE);
        } else {
            // The stored best is keyed by "p1_", the category code and the mode number, so code
            // "a" with mode 2 reads "p1_a2", defaulting to 0.
            highscore.setText(prefs.getInt("p1_" + getCats().get(cat).getCode() + mode, 0) + "");
            highscore.animate().alpha(1).setDuration(250).setListener(null);
        }

        highscoreLabel.animate().alpha(1).setDuration(250).setListener(null);
    }

    private void showGameOfGamesLink() {}

    /**
     * Builds the share text by filling {0} of the mode's pattern with the total and adding the
     * store line.
     */
    private String makeBrag() {
        String message = "I just scored high on aQuiz, come and beat me!";

        // The total is passed as a String so MessageFormat inserts its digits unchanged, without
        // the locale grouping it applies to numbers, giving "1500" rather than "1,500".
        Object[] params = {total + ""};

        String pattern = "";

        // Only normal, survival and time have a pattern. Any other mode keeps the fixed message and
        // gets no store suffix.
        if (mode == Constantes.MODE_NORMAL) {
            pattern = getString(R.string.brag_body_normal);
        } else if (mode == Constantes.MODE_SURVIVAL) {
            pattern = getString(R.string.brag_body_survival);
        } else if (mode == Constantes.MODE_TIME) {
            pattern = getString(R.string.brag_body_time);
        }
        if (!pattern.equals("")) {
            message = MessageFormat.format(pattern, params);
            message += " " + getString(R.string.brag_playstore);
        }

        return message;
    }
}
