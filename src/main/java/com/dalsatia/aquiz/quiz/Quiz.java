/*
 * Builds and runs a multiple-choice quiz over one category, or a mix of categories chosen for the
 * profile. makeListe and addQuestions collect the question ids that are neither deleted nor
 * already seen, and count the quiz size. makeCarte turns one id into a Carte by looking up string
 * resources named after that id. It puts the correct answer at a random slot from getRandom, whose
 * offset nextRandomizer moves on. Seen ids are kept per profile and category in the "aQuiz"
 * preferences, and they are reset by clearAlreadyDone. Back asks for confirmation and can show a
 * quit interstitial first.
 */
package com.dalsatia.aquiz.quiz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.dalsatia.ads.AdUtils;
import com.dalsatia.ads.Interstitial;
import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.activity.Aquiz;
import com.dalsatia.aquiz.billing.Billing;
import com.dalsatia.aquiz.common.Analytics;
import com.dalsatia.aquiz.common.Constantes;
import com.dalsatia.aquiz.vo.Carte;
import com.dalsatia.aquiz.vo.Categorie;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Quiz extends Aquiz {

	/**
	 * profile picks the "p<profile>_" prefix of every per-player preference key. makeCarte sets
	 * goodReponse, which is the slot of the correct answer.
	 */
	int quizSize, indexQuestion, index, nbCorrect, nbCorrectUp, nbCorrectDown, goodReponse, givenReponse, mode, profile;
	ArrayList<String> ids;
	boolean isReponseVisible, isAnsweredByUp;
	/**
	 * deleted holds the profile's deleted ids, each followed by ";". When makeListe is called with
	 * useCurrent, currentIds takes the place of the stored seen lists.
	 */
	String deleted, currentIds = "", catLibelle, catCode;
	SharedPreferences settings;
	Typeface tf, tfB;
	Analytics analytics;
	protected Interstitial quitAd = new Interstitial(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("aQuiz", MODE_PRIVATE);
		analytics = new Analytics(this);
		tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		tfB = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
		// The quit ad is loaded unless the stored no-ad option equals "0". A missing option still
		// loads it.
		if (!settings.getString(Billing.OPTION_NOAD, "").equals("0"))
			initQuitAd();

		// A recreated screen goes on with the same card, answer slot and any answer shown.
		if (savedInstanceState != null) {
			indexQuestion = savedInstanceState.getInt("indexQuestion");
			isReponseVisible = savedInstanceState.getBoolean("isReponseVisible");
			givenReponse = savedInstanceState.getInt("givenReponse");
			goodReponse = savedInstanceState.getInt("goodReponse");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("indexQuestion", indexQuestion);
		outState.putBoolean("isReponseVisible", isReponseVisible);
		outState.putInt("givenReponse", givenReponse);
		outState.putInt("goodReponse", goodReponse);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of leaving at once. Leaving returns Constantes.back to
		// the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(R.string.quit_quiz);
			dialog.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The ad shows only if AdUtils reports that the 180000 interval has
							// passed for "aQuiz" and the ad has finished loading. The timer
							// restarts after each showing.
							if (AdUtils.isTimeToShow(getApplicationContext(), "aQuiz", 180000) && quitAd.isLoaded()) {
								quitAd.show();
								AdUtils.resetTime(getApplicationContext(), "aQuiz");
							}
							setResult(Constantes.back);
							finish();							
						}
					});	
			// No only closes the dialog. Returning true consumes the key, so back never leaves
			// without confirmation.
			dialog.setNegativeButton(R.string.no, null);
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds ids from scratch. useCurrent keeps quizSize and checks ids against currentIds
	 * instead of the stored seen lists. getCats().get(catIndex) runs before the nbCats test, so
	 * catIndex nbCats must also be a valid index there.
	 */
	protected void makeListe(int catIndex, boolean useCurrent) {

		deleted = settings.getString("p" + profile + "_deleted", "");
		ids = new ArrayList<String>();
		if (!useCurrent)
			quizSize = 0;

		Categorie cat = getCats().get(catIndex);
		if (catIndex == Constantes.nbCats) {
			// Quizz aléatoire

			for (int j = 0; j < Constantes.nbCats; j++) {
				cat = getCats().get(j);	
				// A category joins the mix when its code occurs anywhere in the profile's stored
				// "_random" string.
				if (getSharedPreferences("aQuiz", MODE_PRIVATE).getString(
						"p" + profile + "_random", "").contains(cat.getCode())) {

					addQuestions(cat, useCurrent);
				}
			}
		} else {
			addQuestions(cat, useCurrent);
		}
	}

	/**
	 * quizSize counts every id that is not deleted, including ones already answered. ids receives
	 * only the unanswered ones. Done and deleted ids are stored with a trailing ";", so both tests
	 * look for id + ";".
	 */
	private void addQuestion(String alreadyDone, String id, boolean useCurrent) {
		if (!deleted.contains(id + ";")) {
			if (!useCurrent)
				quizSize++;
			if (!alreadyDone.contains(id + ";"))
				ids.add(id);
		}
	}

	private void addQuestions(Categorie cat, boolean useCurrent) {
		// With useCurrent, the same currentIds string serves as the seen list for every category.
		String id, alreadyDone = currentIds;
		if (!useCurrent)
			alreadyDone = settings.getString(
					"p" + profile + "_" + cat.getCode() + "__alreadyDone", "");

		TelephonyManager tManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		// Base ids are the category code plus the number padded to four digits. For example, code
		// "h" and i 7 give "h0007".
		for (int i = 1; i <= cat.getNbQuestions(); i++) {
			id = "" + i;
			while (id.length() < 4) {
				id = "0" + id;
			}
			id = cat.getCode() + id;

			addQuestion(alreadyDone, id, useCurrent);
		}

		// Cartes supplémentaires selon la catégorie, le pays du réseau et la langue du système
		if (cat.getCode().equals("h") && tManager.getNetworkCountryIso().toLowerCase().equals("in")) {
			for (int i = 1; i <= Constantes.nbCine_in; i++) {
				id = cat.getCode() + "_in_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		// This compares display names in the default locale, so the test holds only when the
		// default language is French.
		if (cat.getCode().equals("h") && Locale.getDefault().getDisplayLanguage().equals(Locale.FRENCH.getDisplayLanguage())) {
			for (int i = 1; i <= Constantes.nbStore_fr_1; i++) {
				id = cat.getCode() + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		if (cat.getCode().equals("l") && (tManager.getNetworkCountryIso().equals("fr") && Locale.getDefault().getDisplayLanguage().equals(Locale.FRENCH.getDisplayLanguage()))) {
			for (int i = 1; i <= Constantes.nbHist_frfr; i++) {
				id = cat.getCode() + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		if (cat.getCode().equals("d") && (tManager.getNetworkCountryIso().equals("fr") && Locale.getDefault().getDisplayLanguage().equals(Locale.FRENCH.getDisplayLanguage()))) {
			for (int i = 1; i <= Constantes.nbTv_frfr; i++) {
				id = cat.getCode() + "_fr_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		if (cat.getCode().equals("g") && (tManager.getNetworkCountryIso().equals("fr") && Locale.getDefault().getDisplayLanguage().equals(Locale.FRENCH.getDisplayLanguage()))) {
			for (int i = 1; i <= Constantes.nbRock_frfr; i++) {
				id = cat.getCode() + "_fr_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		if (cat.getCode().equals("i") && (tManager.getNetworkCountryIso().equals("fr") && Locale.getDefault().getDisplayLanguage().equals(Locale.FRENCH.getDisplayLanguage()))) {
			for (int i = 1; i <= Constantes.nbArts_frfr; i++) {
				id = cat.getCode() + "_fr_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		if (cat.getCode().equals("b") && (tManager.getNetworkCountryIso().equals("fr") && Locale.getDefault().getDisplayLanguage().equals(Locale.FRENCH.getDisplayLanguage()))) {
			for (int i = 1; i <= Constantes.nbSport_frfr; i++) {
				id = cat.getCode() + "_fr_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		if (cat.getCode().equals("c") && (tManager.getNetworkCountryIso().equals("fr") && Locale.getDefault().getDisplayLanguage().equals(Locale.FRENCH.getDisplayLanguage()))) {
			for (int i = 1; i <= Constantes.nbGeo_frfr; i++) {
				id = cat.getCode() + "_fr_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		if (cat.getCode().equals("m") && Locale.getDefault().getDisplayLanguage().equals(Locale.FRENCH.getDisplayLanguage())) {
			for (int i = 1; i <= Constantes.nbNature_frfr; i++) {
				id = cat.getCode() + "_fr_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		if (cat.getCode().equals("l") && tManager.getNetworkCountryIso().equals("us")) {
			for (int i = 1; i <= Constantes.nbHist_us; i++) {
				id = cat.getCode() + "_us_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		if (cat.getCode().equals("i") && tManager.getNetworkCountryIso().equals("us")) {
			for (int i = 1; i <= Constantes.nbArts_us; i++) {
				id = cat.getCode() + "_us_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		if (cat.getCode().equals("b") && tManager.getNetworkCountryIso().equals("us")) {
			for (int i = 1; i <= Constantes.nbSport_us; i++) {
				id = cat.getCode() + "_us_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		if (cat.getCode().equals("c") && tManager.getNetworkCountryIso().equals("us")) {
			for (int i = 1; i <= Constantes.nbGeo_us; i++) {
				id = cat.getCode() + "_us_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}
		// These three sets are added for every device, with no country or language test.
		if (cat.getCode().equals("a")) {
			for (int i = 1; i <= Constantes.nbStore_2; i++) {
				id = cat.getCode() + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}	
		if (cat.getCode().equals("d")) {
			for (int i = 1; i <= Constantes.nbStore_5; i++) {
				id = cat.getCode() + "_ext_" + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}	
		if (cat.getCode().equals("c")) {
			for (int i = 1; i <= Constantes.nbStore_4; i++) {
				id = cat.getCode() + i;
				addQuestion(alreadyDone, id, useCurrent);
			}
		}	
	}

	/**
	 * Empties the seen list of the category. A catIndex equal to Constantes.nbCats clears every
	 * category, so it selects all of them.
	 */
	protected void clearAlreadyDone(int catIndex) {
		if (catIndex == Constantes.nbCats) {
			for (int j = 0; j < Constantes.nbCats; j++) {
				String category = getCats().get(j).getCode();
				settings.edit().putString("p" + profile + "_" + category + "__alreadyDone", "").commit();
			}
		} else {
			String category = getCats().get(catIndex).getCode();
			settings.edit().putString("p" + profile + "_" + category + "__alreadyDone", "").commit();
		}
	}

	/**
	 * The category is the first character of the id, so this matches the one-character codes used
	 * by addQuestions. The id is appended with ";", the form that addQuestion searches for.
	 */
	protected void addAlreadyDone(Carte carte) {
		String category = carte.getId().substring(0, 1);
		String alreadyDone = settings.getString("p" + profile + "_" + category + "__alreadyDone", "");
		settings.edit().putString("p" + profile + "_" + category + "__alreadyDone", alreadyDone + carte.getId() + ";").commit();
	}

	/**
	 * Resource names are derived from the id: id is the question, id_i names a drawable, id_1 is
	 * the correct answer, id_2 to id_4 are wrong answers, id_p is extra text and id_d is detail.
	 * nbAnswers is 2 plus id_3 if present. id_4 counts only when id_3 exists.
	 */
	protected Carte makeCarte(String id, boolean isResumed) {

		int idQuestion = getResources().getIdentifier(id, "string", getPackageName());
		int idImage = getResources().getIdentifier(id + "_i", "string", getPackageName());
		int idReponse1 = getResources().getIdentifier(id + "_1", "string", getPackageName());
		int idReponse2 = getResources().getIdentifier(id + "_2", "string", getPackageName());
		int idReponse3 = getResources().getIdentifier(id + "_3", "string", getPackageName());
		int idReponse4 = getResources().getIdentifier(id + "_4", "string", getPackageName());
		int idPlus = getResources().getIdentifier(id + "_p", "string", getPackageName());
		int idDetail = getResources().getIdentifier(id + "_d", "string", getPackageName());
		Drawable drawable;
		int nbAnswers = 2;

		Carte carte = new Carte();
		carte.setId(id);
		// A flag card ("e" id) with no question of its own uses the shared flag question.
		if (idQuestion == 0 && id.startsWith("e")) {
			carte.setQuestion(getString(R.string.flag_question));
		} else {
			try {
				carte.setQuestion(getString(idQuestion));
			} catch (Resources.NotFoundException e) {
				Log.e("aQuiz", "Missing question " + id, e);
				// The error is logged with the id and then rethrown, so a missing question still
				// fails the caller.
				throw e;
			}
		}
		
		if (idImage != 0) {
			String imageName = getString(idImage);
			// The id_i string holds a drawable's name, which is resolved a second time into a
			// drawable id.
			idImage = getResources().getIdentifier(imageName, "drawable", getPackageName());
			drawable = getResources().getDrawable(idImage);
			carte.setImage(drawable);
		} else {
			carte.setImage(null);
		}
		List<String> reponses = new LinkedList<String>();
		reponses.add(getString(idReponse2));
		if (idReponse3 != 0) {
			reponses.add(getString(idReponse3));
			nbAnswers++;
			if (idReponse4 != 0) {
				reponses.add(getString(idReponse4));
				nbAnswers++;
			}
		}
		// On resume, goodReponse comes from the saved bundle, so the correct answer stays in the
		// slot shown before.
		if (!isResumed)
			goodReponse = getRandom(nbAnswers);
		// The list holds nbAnswers-1 wrong answers, and goodReponse is at most nbAnswers-1, so the
		// insert index is always valid. For example, with [w2, w3] and goodReponse 1, the list
		// becomes [w2, correct, w3].
		reponses.add(goodReponse, getString(idReponse1));

		carte.setGoodReponse(goodReponse);
		carte.setReponses(reponses);
		carte.setPlus(getString(idPlus));
		// A detail that is absent, or that fails to load, becomes an empty string.
		if (idDetail != 0) {
			try {
				carte.setDetail(getString(idDetail));
			}catch (Exception e) {
				carte.setDetail("");
			}			
		} else {
			carte.setDetail("");
		}		
		return carte;
	}

	/**
	 * Adds the stored offset (default 1, cycling up to 10) and wraps until the result lies in
	 * 0..limite-1. For example, limite 4, a draw of 3 and offset 1 give 4, which wraps to 0.
	 */
	protected int getRandom(int limite) {
		// Adding a fixed offset and wrapping by limite maps draws one to one, so each slot stays
		// equally likely. With limite 2 and offset 10, a draw of 1 gives 11, which wraps to 1.
		Random random = new Random();
		int randomizer = settings.getInt("randomizer", 1);
		int randomized = random.nextInt(limite) + randomizer;

		while (randomized >= limite) 
			randomized = randomized - limite;

		return randomized;
	}

	/**
	 * Moves getRandom's offset on after a game. Cycles 1 through 10 and then wraps: 10 becomes 1,
	 * 3 becomes 4.
	 */
	protected void nextRandomizer() {
		int randomizer = settings.getInt("randomizer", 1);
		if (randomizer == 10) {
			randomizer = 1;
		} else {
			randomizer++;
		}

		// commit writes at once, so the next getRandom reads the new offset.
		settings.edit().putInt("randomizer", randomizer).commit();
	}

	/**
	 * The ad loads early so that isLoaded can already be true when back is confirmed.
	 */
	private void initQuitAd() {
		quitAd.initAdmob("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		quitAd.load();
	}
}
