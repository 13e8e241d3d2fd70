/*
 * Runs a head-to-head quiz where two players share one screen, each with its own question text and
 * answer grid, and the first tap on either grid answers the current card. onCreate builds or
 * restores the list of remaining card ids and draws a random card. onItemClick scores the tap and
 * calls showAnswer, which either schedules the next card after three seconds or, once a side
 * reaches Constantes.quizVsSize points, schedules showScore. Each shown card is recorded with
 * addAlreadyDone, and the delayed runnable removes it from ids and rebuilds the list when it runs
 * out. The two scores live in nbCorrectUp and nbCorrectDown and survive recreation through
 * onSaveInstanceState.
 */
package com.dalsatia.aquiz.quiz;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.common.Constantes;
import com.dalsatia.aquiz.common.TextViewUD;
import com.dalsatia.aquiz.vo.Carte;

import java.util.ArrayList;

public class QuizVs extends Quiz implements AdapterView.OnItemClickListener {

    TextView questionUp, questionDown;
    GridView reponsesUp, reponsesDown;
    TextViewUD scoreVs;
    LinearLayout scoreLayout;
    /**
     * Card currently on screen; the delayed runnable in showAnswer replaces it with the next draw.
     */
    Carte carte;
    int catIndex;
    RelativeLayout mainLayout;

    /**
     * Created on the UI thread in onCreate, so the next-question runnable posted to it runs there
     * and may touch views.
     */
    Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quiz_vs);
        mHandler = new Handler();

        questionUp = (TextView) findViewById(R.id.questionUp);
        questionDown = (TextView) findViewById(R.id.questionDown);
        questionUp.setTypeface(tf);
        questionDown.setTypeface(tf);

        reponsesDown = (GridView) findViewById(R.id.reponsesDown);
        reponsesDown.setOnItemClickListener(this);
        reponsesUp = (GridView) findViewById(R.id.reponsesUp);
        reponsesUp.setOnItemClickListener(this);
        scoreVs = (TextViewUD) findViewById(R.id.scoreVs);
        scoreVs.setAngle(270);
        scoreVs.setText("0 - 0");

        profile = settings.getInt("profile", 1);

        if (savedInstanceState == null) {
            nbCorrectUp = 0;
            nbCorrectDown = 0;

            Bundle bundleExtras = getIntent().getExtras();
            // The category index chosen by the caller decides which cards makeListe gathers and
            // which seen list clearAlreadyDone empties.
            catIndex = bundleExtras.getInt("cat");
            makeListe(catIndex, false);

            // Every question of the selection has been seen. Clear the seen lists and rebuild with
            // the flag set to true.
            if (ids.size() == 0) {
                clearAlreadyDone(catIndex);
                makeListe(catIndex, true);
            }

            // indexQuestion is a position in ids, not a card id; the runnable later uses it to
            // remove the same entry.
            indexQuestion = getRandom(ids.size());
        } else {
            Log.d("instance", "saved");
            // On recreation the remaining ids and both scores come back from the bundle written in
            // onSaveInstanceState, while catIndex is read from the intent again because it is not
            // saved.
            catIndex = getIntent().getExtras().getInt("cat");
            ids = savedInstanceState.getStringArrayList("ids");
            nbCorrectUp = savedInstanceState.getInt("nbCorrectUp");
            nbCorrectDown = savedInstanceState.getInt("nbCorrectDown");
            isAnsweredByUp = savedInstanceState.getBoolean("isAnsweredByUp");

        }

        // The second argument to makeCarte is true only when the activity is being recreated.
        carte = makeCarte(ids.get(indexQuestion), savedInstanceState != null);

        // A restored card is in the seen list already.
        if (savedInstanceState == null) {
            addAlreadyDone(carte);
        }

        // currentIds gains every shown card id followed by a semicolon, so starting from empty,
        // ids 12 then 7 give "12;7;".
        currentIds += carte.getId() + ";";

        showQuestion();
        // mainLayout has to be found before showAnswer runs below, because showAnswer posts
        // showScore on it when the match is already decided.
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        if (isReponseVisible) {
            showAnswer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // ids is wrapped in a new ArrayList, the type putStringArrayList takes.
        outState.putStringArrayList("ids", new ArrayList<String>(ids));
        outState.putInt("nbCorrectUp", nbCorrectUp);
        outState.putInt("nbCorrectDown", nbCorrectDown);
        outState.putBoolean("isAnsweredByUp", isAnsweredByUp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        // Only the first tap per card counts: isReponseVisible stays true until the next-question
        // runnable clears it, so taps on either grid during the reveal are ignored.
        if (!isReponseVisible) {
            givenReponse = index;
            isReponseVisible = true;

            // The id of the tapped grid tells which player answered.
            if (parent.getId() == reponsesUp.getId()) {
                isAnsweredByUp = true;
            } else {
                isAnsweredByUp = false;
            }

            // A right answer scores for the tapper and a wrong one for the opponent, so each
            // answered card adds exactly one point; with down at 2 and up at 3, a wrong tap from
            // down makes up 4.
            if (index == carte.getGoodReponse()) {
                if (isAnsweredByUp) {
                    nbCorrectUp++;
                } else {
                    nbCorrectDown++;
                }
            } else {
                if (isAnsweredByUp) {
                    nbCorrectDown++;
                } else {
                    nbCorrectUp++;
                }
            }
            // The shared score reads down's count first.
            scoreVs.setText(nbCorrectDown + " - " + nbCorrectUp);

            showAnswer();
        }
    }

    /**
     * Reveals the answer only in the grid that was tapped, marking the correct and the given
     * answers, then schedules either the next card or the result panel.
     */
    private void showAnswer() {
        if (isAnsweredByUp) {
            QuizAdapter rAdapterUp = new QuizAdapter(this, carte.getReponses(), isReponseVisible, carte.getGoodReponse(), givenReponse, true);
            reponsesUp.setAdapter(rAdapterUp);
        } else {
            QuizAdapter rAdapterDown = new QuizAdapter(this, carte.getReponses(), isReponseVisible, carte.getGoodReponse(), givenReponse, false);
            reponsesDown.setAdapter(rAdapterDown);
        }

        // A match ends when either side reaches quizVsSize. Since each question adds one point, only
        // one side can get there, and showScore relies on that.
        if ((nbCorrectDown < Constantes.quizVsSize) && (nbCorrectUp < Constantes.quizVsSize)) {
            Runnable question = new Runnable() {
                public void run() {
                    isReponseVisible = false;
                    // Dropping the shown card from ids keeps it from being drawn again before the
                    // list is rebuilt.
                    ids.remove(indexQuestion);

                    if (ids.size() == 0) {
                        clearAlreadyDone(catIndex);
                        makeListe(catIndex, true);
                    }

                    indexQuestion = getRandom(ids.size());

                    carte = makeCarte(ids.get(indexQuestion), false);
                    addAlreadyDone(carte);

                    currentIds += carte.getId() + ";";

                    showQuestion();
                }
            };

            mHandler.postDelayed(question, 3000);
        } else {
            Runnable showScore = new Runnable() {
                @Override
                public void run() {
                    showScore();
                }
            };

            // Posted after 1500 ms, half the next-question delay, so the revealed answer stays
            // visible briefly before the result panel appears.
            mainLayout.postDelayed(showScore, 1500);
        }
    }

    /**
     * Fills in and slides in the end-of-match panel while sliding the running score out;
     * setFillAfter keeps scoreVs in its slid-out position.
     */
    private void showScore() {
        nextRandomizer();

        scoreLayout = (LinearLayout) findViewById(R.id.scoreLayout);

        // Swallow clicks so they don't reach the views underneath
        scoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        View retry = scoreLayout.findViewById(R.id.retry);
        // Retry hands Constantes.retry back to the caller and closes this screen.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Constantes.retry);
                QuizVs.this.finish();
            }
        });

        TextViewUD youUp = (TextViewUD) scoreLayout.findViewById(R.id.youUp);
        TextView youDown = (TextView) scoreLayout.findViewById(R.id.youDown);
        TextViewUD resultUp = (TextViewUD) scoreLayout.findViewById(R.id.resultScoreUp);
        TextView resultDown = (TextView) scoreLayout.findViewById(R.id.resultScoreDown);

        youUp.setTypeface(tfB);
        youDown.setTypeface(tfB);
        // Each player's line shows their own score first: with up 5 and down 3, resultUp reads "5
        // - 3" and resultDown "3 - 5".
        resultUp.setText(nbCorrectUp + " - " + nbCorrectDown);
        resultDown.setText(nbCorrectDown + " - " + nbCorrectUp);

        // showScore only runs once a side has reached quizVsSize, so if down has not, up won. The
        // loser's texts turn red.
        if (nbCorrectDown == Constantes.quizVsSize) {
            youDown.setText(getString(R.string.you_win));
            youUp.setText(getString(R.string.you_lose));
            youUp.setTextColor(Color.RED);
            resultUp.setTextColor(Color.RED);
        } else {
            youDown.setText(getString(R.string.you_lose));
            youDown.setTextColor(Color.RED);
            resultDown.setTextColor(Color.RED);
            youUp.setText(getString(R.string.you_win));
        }

        scoreLayout.setVisibility(View.VISIBLE);

        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        scoreLayout.startAnimation(slideIn);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideOut.setFillAfter(true);
        scoreVs.startAnimation(slideOut);
    }

    /**
     * Puts the current card's question, optional image and a fresh answer adapter on both halves;
     * both image views are set to GONE when the card has none.
     */
    private void showQuestion() {
        questionDown.setText(carte.getQuestion());
        questionUp.setText(carte.getQuestion());

        if (carte.getImage() != null) {
            ImageView imageUp = (ImageView) findViewById(R.id.imageUp);
            imageUp.setVisibility(View.VISIBLE);
            imageUp.setImageDrawable(carte.getImage());

            ImageView imageDown = (ImageView) findViewById(R.id.imageDown);
            imageDown.setVisibility(View.VISIBLE);
            imageDown.setImageDrawable(carte.getImage());
        } else {
            findViewById(R.id.imageUp).setVisibility(View.GONE);
            findViewById(R.id.imageDown).setVisibility(View.GONE);
        }

        // Both grids start with givenReponse 0; when a reveal is in progress, showAnswer then
        // replaces the answered side's adapter.
        QuizAdapter rAdapterUp = new QuizAdapter(this, carte.getReponses(), isReponseVisible, carte.getGoodReponse(), 0, true);
        QuizAdapter rAdapterDown = new QuizAdapter(this, carte.getReponses(), isReponseVisible, carte.getGoodReponse(), 0, false);

        reponsesDown.setAdapter(rAdapterDown);
        reponsesUp.setAdapter(rAdapterUp);
    }
}
