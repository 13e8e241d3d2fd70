/*
 * Screen listing saved high scores for the current profile in three swipeable pages, one per game
 * mode. Each page lists every category from getCats, from key 0 to Constantes.nbCats, with the
 * score read from the "aQuiz" preferences. Pages are built lazily by the ViewPager through
 * AwesomePagerAdapter. Tapping the title returns Constantes.back to the caller and closes the
 * screen.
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

public class Highscores extends Aquiz implements View.OnClickListener{
	
	/**
	 * Static and overwritten with localized strings in onCreate; its length fixes the page count
	 * at three.
	 */
	private static final String[] titles = {"Normal","Survival","Time"};
	SharedPreferences prefs;
	int profile;
	Typeface tf;
	/**
	 * The first page built skips the fade-in; every page built after it animates its rows.
	 */
	boolean doAnimate = false;
	LayoutInflater inflater;
	LayoutAnimationController animationController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pager);
		prefs = getSharedPreferences("aQuiz", MODE_PRIVATE);
		inflater = getLayoutInflater();
		// Profile 1 is used when none has been saved.
		profile = prefs.getInt("profile", 1);
		tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		// A 0.1f delay starts each row's fade a tenth of the animation's duration after the
		// previous row's.
		animationController = new LayoutAnimationController(AnimationUtils.loadAnimation(this, android.R.anim.fade_in),0.1f);
		
		titles[0] = getString(R.string.normal);
		titles[1] = getString(R.string.survival);
		titles[2] = getString(R.string.time);
		
		TextView screen = (TextView)findViewById(R.id.appName);
		screen.setText(R.string.highscores);
		screen.setOnClickListener(this);
		
		AwesomePagerAdapter awesomeAdapter = new AwesomePagerAdapter();
        
        ViewPager awesomePager = (ViewPager)(findViewById(R.id.trophies));
        
        awesomePager.setAdapter(awesomeAdapter);
	}
	
	private class AwesomePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
                return titles.length;
        }

        @Override
        public Object instantiateItem(View collection, int position) {
        	// Page 2 maps to mode 4, mode 3 is skipped
        	int mode;
        	// Positions 0 and 1 map to modes 1 and 2.
        	if(position >= 2)
        		mode = position+2;
        	else
        		mode = position+1;
        		
        	ScrollView scroller = (ScrollView)inflater.inflate(R.layout.page, null);
        	LinearLayout la = (LinearLayout) scroller.findViewById(R.id.pageContent);
        	if(doAnimate)
        		la.setLayoutAnimation(animationController);
        	else
        		doAnimate = true;
            // The bound is read on every pass and includes nbCats, so the random category is
            // listed too; a first getCats call in the body can still lower nbCats.
            for(int i=0;i<=Constantes.nbCats;i++){
            	View highscore = inflater.inflate(R.layout.highscores_item, null);
            	TextView catName = (TextView)highscore.findViewById(R.id.catName);
            	catName.setText(getCats().get(i).getLibelle());
            	catName.setTypeface(tf);
            	((TextView)highscore.findViewById(R.id.catScore)).setText(prefs.getInt("p"+profile+"_"+getCats().get(i).getCode()+mode,0)+"");
 
            	la.addView(highscore);
            }
            
            ((ViewPager) collection).addView(scroller,0);
 
            return scroller;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((ScrollView) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check: the page object is the ScrollView itself.
            return view == ((ScrollView) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
                // No pager state is saved, so restoreState has nothing to read.
                return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
}

	@Override
	public void onClick(View v) {
		// Tapping the title sets result Constantes.back and closes the screen.
		if(v.getId() == R.id.appName) {
			setResult(Constantes.back);
			finish();
		}
	}
}
