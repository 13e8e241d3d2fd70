/*
 * Base activity that builds the quiz category table once and shares it through a static map keyed
 * by display index. Each category gets a label from string resources, a one-letter code and a
 * question count chosen by whether the default language is French. French adds two extra
 * categories; other languages leave them out and lower Constantes.nbCats by two. The random
 * category is always stored last, at key Constantes.nbCats, so subclasses such as Highscores can
 * iterate keys 0 to nbCats.
 */
package com.dalsatia.aquiz.activity;

import android.app.Activity;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.common.Constantes;
import com.dalsatia.aquiz.vo.Categorie;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Aquiz extends Activity {
	
	/**
	 * Static, so it is built on the first getCats call in the process and reused by every activity
	 * afterwards, keeping the labels and counts of the locale at that moment.
	 */
	private static Map<Integer,Categorie> cats;

	public Map<Integer, Categorie> getCats(){
		if(cats == null){
			// Both display names are rendered in the default locale, so they match only when the
			// default language is French.
			boolean isFr = Locale.getDefault().getDisplayLanguage().equals(Locale.FRENCH.getDisplayLanguage());
			cats = new HashMap<Integer, Categorie>();
			
			Categorie cat = new Categorie();
			cat.setLibelle(getString(R.string.geek));
			cat.setCode("a");
			// Keys 0 to 10 hold the same eleven categories in both languages; code "f" is kept for
			// beauty.
			if(isFr)
				cat.setNbQuestions(Constantes.nbGeek_fr);
			else
				cat.setNbQuestions(Constantes.nbGeek);
			cats.put(0, cat);
			
			cat = new Categorie();
			cat.setLibelle(getString(R.string.sport));
			cat.setCode("b");
			if(isFr)
				cat.setNbQuestions(Constantes.nbSport_fr);
			else
				cat.setNbQuestions(Constantes.nbSport);
			cats.put(1, cat);
			
			cat = new Categorie();
			cat.setLibelle(getString(R.string.geo));
			cat.setCode("c");
			if(isFr)
				cat.setNbQuestions(Constantes.nbGeo_fr);
			else
				cat.setNbQuestions(Constantes.nbGeo);
			cats.put(2, cat);
			
			cat = new Categorie();
			cat.setLibelle(getString(R.string.tv));
			cat.setCode("d");
			if(isFr)
				cat.setNbQuestions(Constantes.nbTv_fr);
			else
				cat.setNbQuestions(Constantes.nbTv);
			cats.put(3, cat);
			
			cat = new Categorie();
			cat.setLibelle(getString(R.string.flag));
			cat.setCode("e");
			if(isFr)
				cat.setNbQuestions(Constantes.nbFlag_fr);
			else
				cat.setNbQuestions(Constantes.nbFlag);
			cats.put(4, cat);
			
			cat = new Categorie();
			cat.setLibelle(getString(R.string.rock));
			cat.setCode("g");
			if(isFr)
				cat.setNbQuestions(Constantes.nbRock_fr);
			else
				cat.setNbQuestions(Constantes.nbRock);
			cats.put(5, cat);
			
			cat = new Categorie();
			cat.setLibelle(getString(R.string.cine));
			cat.setCode("h");
			if(isFr)
				cat.setNbQuestions(Constantes.nbCine_fr);
			else
				cat.setNbQuestions(Constantes.nbCine);
			cats.put(6, cat);
			
			cat = new Categorie();
			cat.setLibelle(getString(R.string.arts));
			cat.setCode("i");
			if(isFr)
				cat.setNbQuestions(Constantes.nbArts_fr);
			else
				cat.setNbQuestions(Constantes.nbArts);
			cats.put(7, cat);
			
			cat = new Categorie();
			cat.setLibelle(getString(R.string.sciences));
			cat.setCode("j");
			if(isFr)
				cat.setNbQuestions(Constantes.nbScience_fr);
			else
				cat.setNbQuestions(Constantes.nbScience);
			cats.put(8, cat);
			
			cat = new Categorie();
			cat.setLibelle(getString(R.string.games));
			cat.setCode("k");
			if(isFr)
				cat.setNbQuestions(Constantes.nbGames_fr);
			else
				cat.setNbQuestions(Constantes.nbGames);
			cats.put(9, cat);
			
			cat = new Categorie();
			cat.setLibelle(getString(R.string.history));
			cat.setCode("l");
			if(isFr)
				cat.setNbQuestions(Constantes.nbHist_fr);
			else
				cat.setNbQuestions(Constantes.nbHist);
			cats.put(10, cat);
			
			if(isFr) {
				cat = new Categorie();
				cat.setLibelle(getString(R.string.beauty));
				cat.setCode("f");
				if(isFr)
					cat.setNbQuestions(Constantes.nbBeauty_fr);
				else
					cat.setNbQuestions(Constantes.nbBeauty);
				cats.put(11, cat);
				
				cat = new Categorie();
				cat.setLibelle(getString(R.string.nature));
				cat.setCode("m");
				if(isFr)
					cat.setNbQuestions(Constantes.nbNature_fr);
				else
					cat.setNbQuestions(Constantes.nbNature);
				cats.put(12, cat);
			} else
				Constantes.nbCats -= 2;
			
			cat = new Categorie();
			cat.setLibelle(getString(R.string.random));
			cat.setCode("z");
			// The random category gets no question count.
			cats.put(Constantes.nbCats, cat);
		}
		return cats;
	}
}
