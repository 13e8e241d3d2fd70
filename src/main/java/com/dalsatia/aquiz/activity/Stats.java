/*
 * Shows a player's quiz statistics as swipeable pages, one summing all categories followed by one
 * per category. onCreate reads the active profile from the "aQuiz" preferences, builds the page
 * titles and attaches the inner adapter to the pager. The adapter then builds each page on demand,
 * reading counters whose keys combine the profile, the category code and a two-digit suffix. The
 * profile, the titles, the font, the animation and the doAnimate flag are shared between the
 * activity and the adapter.
 */
package com.dalsatia.aquiz.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.common.Constantes;
import com.dalsatia.aquiz.vo.Categorie;

/**
 * Stats page
 */
public class Stats extends Aquiz implements View.OnClickListener {

    SharedPreferences prefs;

    /**
     * One slot for the summary page plus one per category; the loop in onCreate fills indexes 1 to
     * nbCats + 1, so nbCats + 2 slots fit exactly.
     */
    String[] titles = new String[Constantes.nbCats + 2];
    LayoutAnimationController animationController;
    Typeface tf;

    /**
     * Profile number read once in onCreate and used by every page to build its preference keys.
     */
    int profile ;
    /**
     * Starts false so the first page built skips the fade-in; after that it stays true for the
     * rest of the activity's life.
     */
    boolean doAnimate = false;

	/**
	 * Initialisation des objets de la page
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager);

        // A missing "profile" entry falls back to profile 1.
        prefs = getSharedPreferences("aQuiz", MODE_PRIVATE);
        profile = prefs.getInt("profile", 1) ;

        tf = Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Light.ttf");
        // Children fade in one after another, each starting a tenth of the animation's length
        // after the previous one.
        animationController = new LayoutAnimationController(AnimationUtils.loadAnimation(this, android.R.anim.fade_in), 0.1f);

        titles[0] = "General";
        // The bound is inclusive, so categories 0 to nbCats are read, giving nbCats + 1 titles
        // after "General".
        for (int cat = 0; cat <= Constantes.nbCats ; cat++) {
            titles[cat + 1] = getCats().get(cat).getLibelle();
        }

        TextView screen = (TextView) findViewById(R.id.appName);
        screen.setText(R.string.stats);
        // Tapping the screen title closes the page, handled in onClick.
        screen.setOnClickListener(this);

        AwesomePagerAdapter awesomeAdapter = new AwesomePagerAdapter();
        ViewPager awesomePager = (ViewPager) findViewById(R.id.trophies);
        awesomePager.setAdapter(awesomeAdapter);
    }

    /**
     * Gestion des clics
     */
    @Override
    public void onClick(View button) {
        if (R.id.appName == button.getId()) {
            // Returns the Constantes.back result code to the caller before closing.
            setResult(Constantes.back);
            finish();
        }
    }


    /**
     * Pager creation : objects creation on the fly
     *
     */
    private class AwesomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Must match the length of titles, which getPageTitle indexes by position.
            return Constantes.nbCats + 2 ; // una global, luego una por cada categoria.
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            LayoutInflater inflater = getLayoutInflater();

            // With profile 2 the prefix is "p2_s"; a full key then looks like "p2_s" + category
            // code + "10".
            String profileId = "p" + profile + "_s" ;

            // In each suffix the first digit picks the counter group and the second the kind. The
            // x0 counters fill the "Posees" views and the x1 counters fill the "Correctes" views.
            // Groups 1, 2 and 4 feed the Normal, Survival and Time rows, and group 5 counts only
            // in the totals.
            Integer reponses11=0;
            Integer reponses21=0;
            Integer reponses41=0;
            Integer reponses51=0;
            Integer reponses10=0;
            Integer reponses20=0;
            Integer reponses40=0;
            Integer reponses50=0;

            // Page 0 adds up every category's counters, and missing keys count as 0.
            if ( position == 0) {
                // actualiza la vista general
                for (int i = 0; i <= Constantes.nbCats; i++) {
                    reponses11 += prefs.getInt(profileId + getCats().get(i).getCode() + "11", 0);
                    reponses21 += prefs.getInt(profileId + getCats().get(i).getCode() + "21", 0);
                    reponses41 += prefs.getInt(profileId + getCats().get(i).getCode() + "41", 0);
                    reponses51 += prefs.getInt(profileId + getCats().get(i).getCode() + "51", 0);

                    reponses10 += prefs.getInt(profileId + getCats().get(i).getCode() + "10", 0);
                    reponses20 += prefs.getInt(profileId + getCats().get(i).getCode() + "20", 0);
                    reponses40 += prefs.getInt(profileId + getCats().get(i).getCode() + "40", 0);
                    reponses50 += prefs.getInt(profileId + getCats().get(i).getCode() + "50", 0);
                }
            }
            else    {
                // Page n shows category n - 1, because page 0 is the summary.
                reponses11 = prefs.getInt(profileId + getCats().get(position-1).getCode() + "11", 0);
                reponses21 = prefs.getInt(profileId + getCats().get(position-1).getCode() + "21", 0);
                reponses41 = prefs.getInt(profileId + getCats().get(position-1).getCode() + "41", 0);
                reponses51 = prefs.getInt(profileId + getCats().get(position-1).getCode() + "51", 0);

                reponses10 = prefs.getInt(profileId + getCats().get(position-1).getCode() + "10", 0);
                reponses20 = prefs.getInt(profileId + getCats().get(position-1).getCode() + "20", 0);
                reponses40 = prefs.getInt(profileId + getCats().get(position-1).getCode() + "40", 0);
                reponses50 = prefs.getInt(profileId + getCats().get(position-1).getCode() + "50", 0);
            }

            // Each percentage below is correct * 100 / asked in integer division, rounded down: 7
            // of 9 gives 700 / 9 = 77%. When nothing was asked the divisor becomes 1 to avoid
            // dividing by zero, which shows correct * 100%.
            ScrollView layout = (ScrollView) inflater.inflate(R.layout.stats, null);
            LinearLayout pageContent = (LinearLayout) layout.findViewById(R.id.pageContent);

            // Only pages built after the first one get the fade-in layout animation.
            if (doAnimate)
                pageContent.setLayoutAnimation(animationController);
            else
                doAnimate = true;

            ((TextView) pageContent.findViewById(R.id.sPoseesLabel)).setTypeface(tf);
            ((TextView) pageContent.findViewById(R.id.sCorrectesLabel)).setTypeface(tf);

            ((TextView) pageContent.findViewById(R.id.sPoseesNormalLabel)).setTypeface(tf);
            ((TextView) pageContent.findViewById(R.id.sCorrectesNormalLabel)).setTypeface(tf);

            ((TextView) pageContent.findViewById(R.id.sPoseesSurvivalLabel)).setTypeface(tf);
            ((TextView) pageContent.findViewById(R.id.sCorrectesSurvivalLabel)).setTypeface(tf);

            ((TextView) pageContent.findViewById(R.id.sPoseesTimeLabel)).setTypeface(tf);
            ((TextView) pageContent.findViewById(R.id.sCorrectesTimeLabel)).setTypeface(tf);

            ((TextView) pageContent.findViewById(R.id.sPosees)).setText("" + (reponses10+reponses20+reponses40+reponses50));
            ((TextView) pageContent.findViewById(R.id.sCorrectes)).setText(
                    "" + (reponses11+reponses21+reponses41+reponses51)
                    + " ("+(reponses11+reponses21+reponses41+reponses51)*100/(reponses10+reponses20+reponses40+reponses50==0?1:reponses10+reponses20+reponses40+reponses50)+"%)");

            ((TextView) pageContent.findViewById(R.id.sPoseesNormal)).setText("" + reponses10);
            ((TextView) pageContent.findViewById(R.id.sCorrectesNormal)).setText(
                    "" + reponses11
                    + " ("+reponses11*100/(reponses10==0?1:reponses10)+"%)");

            ((TextView) pageContent.findViewById(R.id.sPoseesSurvival)).setText("" + reponses20);
            ((TextView) pageContent.findViewById(R.id.sCorrectesSurvival)).setText(
                    "" + reponses21
                    + " ("+reponses21*100/(reponses20==0?1:reponses20)+"%)");

            ((TextView) pageContent.findViewById(R.id.sPoseesTime)).setText("" + reponses40);
            ((TextView) pageContent.findViewById(R.id.sCorrectesTime)).setText(
                    "" + reponses41
                    + " ("+reponses41*100/(reponses40==0?1:reponses40)+"%)");

            ((ViewPager) collection).addView(layout, 0);




            // The view itself serves as the page key, which isViewFromObject compares by identity
            // and destroyItem removes.
            return layout;

        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((ScrollView) view);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Compares by reference, matching the view that instantiateItem returned.
            return view == ((ScrollView) object);
        }

        @Override
        public void finishUpdate(View container) {}

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        /**
         * No adapter state is saved, and restoreState ignores what it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {}
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gives "General" and position n gives the label of category n - 1.
            return titles[position];
        }
    }


}
