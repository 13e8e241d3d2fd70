/*
 * Builds a three-page swipeable trophy screen whose pages, titled bronze, silver and gold, list
 * trophies as rows with a star on or off. onCreate reads the shared "aQuiz" preferences and the
 * active profile, then attaches AwesomePagerAdapter. For its page, the adapter's instantiateItem
 * walks every trophy type and game mode, looks up the trophy text as a string resource whose name
 * is built from page, type, mode and topic, and asks isAwarded whether the current profile has
 * earned it. isAwarded compares per-profile counters in the same preferences against hard-coded
 * thresholds. Tapping the title bar leaves the screen with the back result.
 */
package com.dalsatia.aquiz.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.common.Constantes;

public class Trophies extends Aquiz implements View.OnClickListener {

	/**
	 * Shared by the adapter and isAwarded and set in onCreate, so neither may run before onCreate.
	 */
	SharedPreferences prefs;
	/**
	 * Profile number from the "profile" preference, default 1; it forms the "p<profile>_" prefix
	 * of every counter key that isAwarded reads.
	 */
	int profile;
	LayoutInflater inflater;
	Typeface tf;
	/**
	 * Page titles indexed by pager position 0 to 2, filled in onCreate.
	 */
	String titles[] = new String[3];
	LayoutAnimationController animationController;
	/**
	 * Shared across pages: the first page built skips the fade-in and sets this flag, so only
	 * pages built after it animate their rows.
	 */
	boolean doAnimate = false;

	/** Called when the activity is first created. */
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pager);

		prefs = getSharedPreferences("aQuiz", Context.MODE_PRIVATE);
		inflater = getLayoutInflater();
		profile = prefs.getInt("profile", 1);
		tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		Animation animation = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		// Each row starts its fade 10% of the animation's duration after the previous row, which
		// gives a staggered reveal.
		animationController = new LayoutAnimationController(animation, 0.1f);

		titles[0] = getString(R.string.bronze);
		titles[1] = getString(R.string.silver);
		titles[2] = getString(R.string.gold);

		TextView ecran = (TextView) findViewById(R.id.appName);
		ecran.setText(R.string.trophies);
		ecran.setOnClickListener(this);

		AwesomePagerAdapter awesomeAdapter = new AwesomePagerAdapter();
		ViewPager awesomePager = (ViewPager) findViewById(R.id.trophies);
		awesomePager.setAdapter(awesomeAdapter);
	}

	public void onClick(View v) {
		if (R.id.appName == v.getId()) {
			// Reports Constantes.back (999) to the launching activity before closing.
			setResult(Constantes.back);
			finish();
		}
	}

	private class AwesomePagerAdapter extends PagerAdapter {

		/**
		 * One page per trophy level; position + 1 is the condition number passed to isAwarded.
		 */
		public int getCount() {
			return 3;
		}

		public Object instantiateItem(View collection, int position) {

			ScrollView scroll = (ScrollView) inflater.inflate(R.layout.page,
					null);
			LinearLayout pageContent = (LinearLayout) scroll
					.findViewById(R.id.pageContent);
			if (doAnimate) {
				pageContent.setLayoutAnimation(animationController);
			} else {
				doAnimate = true;
			}

			String trophyId;
			// Type 1 gives one trophy per mode judged across all topics, type 2 one per mode per
			// topic, and type 3 a single trophy per page.
			for (int type = 1; type <= 3; type++) {
				for (int mode = 1; mode <= 4; mode++) {
					// MODE_PEACE (3) is skipped, so only modes 1, 2 and 4 produce rows.
					if (mode == Constantes.MODE_PEACE) {
						// No trophies for this mode
					} else {

						if (type == 2) {
							// The bound is inclusive, so topics 0 to nbCats are visited: 14
							// entries while nbCats is 13.
							for (int topic = 0; topic <= Constantes.nbCats; topic++) {
								String topicCode = getCats().get(topic).getCode();

								// The key is page, type, mode, then topic code; for example, the
								// first page with mode 2 gives "t122" followed by the code.
								trophyId = "t" + (position + 1) + type + mode
										+ topicCode;
								int value = getResources().getIdentifier(
										trophyId, "string", getPackageName());
								// getIdentifier returns 0 for a missing resource, so the first
								// missing key ends this mode's topic list.
								if (value == 0) {
									break;
								}
								View trophy = inflater.inflate(
										R.layout.trophy_item, null);

								TextView libelle = (TextView) trophy
										.findViewById(R.id.libelle);
								libelle.setText(getString(value));
								libelle.setTypeface(tf);

								ImageView check = (ImageView) trophy
										.findViewById(R.id.check);
								boolean checked = isAwarded(position + 1, type,
										mode, topic);
								if (checked) {
									check.setImageResource(R.drawable.ic_star_on);
								} else {
									check.setImageResource(R.drawable.ic_star_off);
								}
								pageContent.addView(trophy);
							}

						} else {
							if (type == 1) {
								// For example, the second page with mode 4 gives "t214".
								trophyId = "t" + (position + 1) + type + mode;
							} else {
								// Type 3 ignores mode and uses a key such as "t33" on the third
								// page; setting mode to 5 ends the mode loop after this one row
								// and also passes 5 to isAwarded.
								trophyId = "t" + (position + 1) + type;
								mode = 5;
							}
							int value = getResources().getIdentifier(trophyId,
									"string", getPackageName());
							if (value == 0) {
								// Here break leaves the mode loop, so a missing key drops the
								// remaining modes of this type.
								break;
							}
							View trophy = inflater.inflate(R.layout.trophy_item,
									null);

							TextView libelle = (TextView) trophy
									.findViewById(R.id.libelle);
							libelle.setText(getString(value));
							libelle.setTypeface(tf);

							ImageView check = (ImageView) trophy
									.findViewById(R.id.check);
							// isAwarded reads no topic for types 1 and 3, so 999 is never used as
							// a category index.
							boolean checked = isAwarded(position + 1, type, mode,
									999);
							if (checked) {
								check.setImageResource(R.drawable.ic_star_on);
							} else {
								check.setImageResource(R.drawable.ic_star_off);
							}
							pageContent.addView(trophy);
						}
					}
				}
			}

			((ViewPager) collection).addView(scroll, 0);
			// The page view itself is the key object, which isViewFromObject matches by identity.
			return scroll;

		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((ScrollView) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((ScrollView) arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; pages are rebuilt from preferences each time.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {}

		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	/**
	 * Checks whether the current profile has earned a trophy, where condition is the page number 1
	 * to 3. Type 3 is a stored flag. Types 1 and 2 compare play counts against a threshold chosen
	 * by condition, mode and, for conditions 2 and 3, type. Any other type yields false.
	 */
	public boolean isAwarded(int condition, int type, int mode, int topic) {

		boolean isAwarded = false;
		String prefix = "p" + profile + "_";
		if (type == 3) {
			// For example, profile 1 with condition 2 reads "p1_t23"; any non-zero value counts as
			// awarded.
			int exists = prefs.getInt(prefix + "t" + condition + 3, 0);
			if (exists != 0)
				isAwarded = true;
		} else {
			// Condition 1 uses one table for both types. Conditions 2 and 3 test type 1 first and
			// fall through to the type 2 values. A combination with no branch, such as condition 3
			// with mode 1 for type 2, keeps threshold 0, which any stored count meets.
			int threshold = 0;
			if (condition == 1 && mode == 1) {
				threshold = 15;
			} else if (condition == 1 && mode == 2) {
				threshold = 10;
			} else if (condition == 1 && mode == 4) {
				threshold = 75;
			} else if (condition == 1 && mode == 5) {
				threshold = 50;
			} else if (condition == 2 && mode == 1 && type == 1) {
				threshold = 15;
			} else if (condition == 2 && mode == 2 && type == 1) {
				threshold = 10;
			} else if (condition == 2 && mode == 4 && type == 1) {
				threshold = 75;
			} else if (condition == 2 && mode == 5 && type == 1) {
				threshold = 50;
			} else if (condition == 2 && mode == 1) {
				threshold = 20;
			} else if (condition == 2 && mode == 2) {
				threshold = 25;
			} else if (condition == 2 && mode == 4) {
				threshold = 125;
			} else if (condition == 2 && mode == 5) {
				threshold = 150;
			} else if (condition == 3 && mode == 1 && type == 1) {
				threshold = 20;
			} else if (condition == 3 && mode == 2 && type == 1) {
				threshold = 25;
			} else if (condition == 3 && mode == 4 && type == 1) {
				threshold = 125;
			} else if (condition == 3 && mode == 5 && type == 1) {
				threshold = 150;
			} else if (condition == 3 && mode == 2) {
				threshold = 50;
			} else if (condition == 3 && mode == 4) {
				threshold = 160;
			} else if (condition == 3 && mode == 5) {
				threshold = 300;
			}

			if (type == 2) {
				// The key is prefix, topic code and mode, for example "p1_" + code + "4"; a
				// missing key reads as 0.
				int values = prefs.getInt(prefix
						+ getCats().get(topic).getCode() + mode, 0);
				if (values >= threshold) {
					isAwarded = true;
				}
			} else if (type == 1) {
				// Type 1 needs every topic 0 to nbCats to reach the threshold, and the first topic
				// that falls short returns false at once.
				isAwarded = true;

				for (int currentTopic = 0; currentTopic <= Constantes.nbCats; currentTopic++) {
					int values = prefs.getInt(prefix
							+ getCats().get(currentTopic).getCode() + mode, 0);
					if (values < threshold) {
						return false;
					}
				}
			}
		}
		return isAwarded;
	}
}
