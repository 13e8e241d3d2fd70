package com.dalsatia.aquiz.quiz;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.common.Constantes;
import com.dalsatia.aquiz.vo.Carte;

import java.util.ArrayList;

/**
 * One-player quiz for the normal, survival, time and peace modes. The result is the total, which
 * Home hands on to Score; peace has no total and is left with back.
 */
public class QuizSolo extends Quiz implements AdapterView.OnItemClickListener, View.OnClickListener {

    static final int NB_CARDS = 20;
    static final int SECONDS = 10;

    TextView title, question, plus, detail, timer;
    ImageView image;
    GridView reponses;
    Carte carte;
    int catIndex, secondsLeft;
    boolean isLost;
    Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quiz);
        mHandler = new Handler();
        profile = settings.getInt("profile", 1);

        Bundle bundleExtras = getIntent().getExtras();
        catIndex = bundleExtras.getInt("cat");
        mode = bundleExtras.getInt("mode");
        catCode = getCats().get(catIndex).getCode();
        catLibelle = getCats().get(catIndex).getLibelle();

        title = (TextView) findViewById(R.id.appName);
        title.setTypeface(tfB);
        title.setText(catLibelle);
        question = (TextView) findViewById(R.id.question);
        question.setTypeface(tf);
        plus = (TextView) findViewById(R.id.plus);
        plus.setTypeface(tf);
        detail = (TextView) findViewById(R.id.detail);
        detail.setTypeface(tf);
        timer = (TextView) findViewById(R.id.timer);
        timer.setTypeface(tfB);
        image = (ImageView) findViewById(R.id.image);
        reponses = (GridView) findViewById(R.id.reponses);
        reponses.setOnItemClickListener(this);
        findViewById(R.id.mainLayout).setOnClickListener(this);

        // A saved game goes on at the same card, with the right answer in the same slot; it is
        // not counted again in the stats or the seen list.
        if (savedInstanceState == null) {
            makeListe(catIndex, false);
            nextCard();
        } else {
            ids = savedInstanceState.getStringArrayList("ids");
            index = savedInstanceState.getInt("index");
            nbCorrect = savedInstanceState.getInt("nbCorrect");
            isLost = savedInstanceState.getBoolean("isLost");
            secondsLeft = savedInstanceState.getInt("secondsLeft");
            currentIds = savedInstanceState.getString("currentIds");
            carte = makeCarte(ids.remove(indexQuestion), true);
            showCard();
            if (isReponseVisible)
                showReponse();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The card on screen goes back at its index, so "ids" holds it as in QuizVs.
        ArrayList<String> saved = new ArrayList<String>(ids);
        saved.add(indexQuestion, carte.getId());
        outState.putStringArrayList("ids", saved);
        outState.putInt("index", index);
        outState.putInt("nbCorrect", nbCorrect);
        outState.putBoolean("isLost", isLost);
        outState.putInt("secondsLeft", secondsLeft);
        outState.putString("currentIds", currentIds);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        // Only the first tap on a card answers it; once the answer shows, a tap moves on.
        if (isReponseVisible)
            onClick(v);
        else
            showAnswer(index);
    }

    @Override
    public void onClick(View v) {
        if (!isReponseVisible)
            return;
        if (isLost || (mode != Constantes.MODE_PEACE && mode != Constantes.MODE_SURVIVAL && index == NB_CARDS))
            showScore();
        else
            nextCard();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(countdown);
        super.onDestroy();
    }

    /**
     * Draws an unseen card. A card that can't be loaded ends the quiz with
     * Constantes.error.
     */
    private void nextCard() {
        if (ids.size() == 0) {
            clearAlreadyDone(catIndex);
            makeListe(catIndex, true);
            // A game that has been shown every card of its topics starts them over.
            if (ids.size() == 0) {
                currentIds = "";
                makeListe(catIndex, true);
            }
        }

        indexQuestion = getRandom(ids.size());
        try {
            carte = makeCarte(ids.get(indexQuestion), false);
        } catch (Resources.NotFoundException e) {
            setResult(Constantes.error);
            finish();
            return;
        }
        // Removed at once, so the card can't come back in this game.
        ids.remove(indexQuestion);
        index++;

        addAlreadyDone(carte);
        currentIds += carte.getId() + ";";

        isReponseVisible = false;
        secondsLeft = SECONDS;
        showCard();
    }

    private void showCard() {
        question.setText(carte.getQuestion());
        if (carte.getImage() != null) {
            image.setVisibility(View.VISIBLE);
            image.setImageDrawable(carte.getImage());
        } else {
            image.setVisibility(View.GONE);
        }
        plus.setVisibility(View.GONE);
        detail.setVisibility(View.GONE);
        reponses.setAdapter(new QuizAdapter(this, carte.getReponses(), false, carte.getGoodReponse(), 0, false));

        if (mode == Constantes.MODE_TIME) {
            timer.setVisibility(View.VISIBLE);
            timer.setText(secondsLeft + "");
            mHandler.postDelayed(countdown, 1000);
        }
    }

    /**
     * Counts the card in the stats and the total, then shows the right and given answers. A given
     * answer of -1 is a card whose time ran out.
     */
    private void showAnswer(int given) {
        isReponseVisible = true;
        givenReponse = given;

        String stat = "p" + profile + "_s" + catCode + mode;
        settings.edit().putInt(stat + Constantes.posees, settings.getInt(stat + Constantes.posees, 0) + 1).commit();
        if (given == carte.getGoodReponse()) {
            settings.edit().putInt(stat + Constantes.correctes, settings.getInt(stat + Constantes.correctes, 0) + 1).commit();
            nbCorrect += mode == Constantes.MODE_TIME ? secondsLeft : 1;
        } else if (mode == Constantes.MODE_SURVIVAL) {
            isLost = true;
        }
        showReponse();
    }

    private void showReponse() {
        mHandler.removeCallbacks(countdown);
        reponses.setAdapter(new QuizAdapter(this, carte.getReponses(), true, carte.getGoodReponse(), givenReponse, false));
        plus.setText(carte.getPlus());
        plus.setVisibility(View.VISIBLE);
        if (!carte.getDetail().equals("")) {
            detail.setText(carte.getDetail());
            detail.setVisibility(View.VISIBLE);
        }
    }

    Runnable countdown = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            timer.setText(secondsLeft + "");
            if (secondsLeft == 0)
                showAnswer(-1);
            else
                mHandler.postDelayed(countdown, 1000);
        }
    };

    /**
     * Stores a beaten highscore for Score, Highscores and Trophies, then hands the total to Home.
     */
    private void showScore() {
        String highscore = "p" + profile + "_" + catCode + mode;
        if (nbCorrect > settings.getInt(highscore, 0))
            settings.edit().putInt(highscore, nbCorrect).putBoolean("highscore?", true).commit();

        nextRandomizer();

        setResult(nbCorrect);
        finish();
    }
}
