/*
 * Runs the home screen, where the player picks a game mode, then a topic, and then launches a quiz
 * activity whose result leads to a score screen. The mode and topic panels share one screen and
 * are swapped by 250 ms fades, and Back goes from topics to modes before it leaves. The cat and
 * mode fields are set by the click listeners and read by startQuiz and onActivityResult, so a
 * retry replays the same choice. The "aQuiz" preferences hold the first-run flag, the random-topic
 * selection that the long-press dialog edits and startRandom checks, and the option that picks the
 * menu.
 */
package com.dalsatia.aquiz.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.billing.Billing;
import com.dalsatia.aquiz.common.Analytics;
import com.dalsatia.aquiz.common.Constantes;
import com.dalsatia.aquiz.quiz.QuizSolo;
import com.dalsatia.aquiz.quiz.QuizVs;
import com.dalsatia.aquiz.quiz.Score;

import java.util.Locale;

public class Home extends Aquiz implements OnClickListener
{
	/**
	 * Private "aQuiz" preferences, opened in onCreate before init, the menu and the random dialog
	 * read them.
	 */
	public SharedPreferences	prefs;

	TextView					title;
	TextView					subTitle;
	View						menuIcon;
	View						modes;
	View						topics;

	Analytics					analytics;

	Typeface					tf;

	Billing						billing;

	/**
	 * Zero-based topic index, the view tag minus one; a value equal to Constantes.nbCats means
	 * random play across the selected categories.
	 */
	int							cat		= 0;
	/**
	 * Holds the last picked mode, which stays set after Back until another mode is tapped.
	 */
	int							mode	= Constantes.MODE_NORMAL;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Must be assigned before the hasBeenInitiated check below and before any listener can
		// read it.
		prefs = getSharedPreferences( "aQuiz", Context.MODE_PRIVATE );
		analytics = new Analytics( this );
		billing = new Billing( this );

		// The same display-language test in initTopicLayout decides whether the beauty and nature
		// topics are wired, so the two tests must stay in step.
		if ( Locale.getDefault().getDisplayLanguage().equals( Locale.FRENCH.getDisplayLanguage() ) )
			setContentView( R.layout.home );
		else
			setContentView( R.layout.home_us );

		// The first getCats of a process sets Constantes.nbCats for this locale, which the topic
		// views and the random-topic dialog rely on, also on launches that skip init.
		getCats();

		// Runs after getCats, because init loops over Constantes.nbCats and reads the category
		// codes.
		if ( prefs.getInt( Constantes.hasBeenInitiated, 0 ) == 0 )
			init();

		// Must follow setContentView, since makeLayout looks up every view by id.
		makeLayout();
	}

	@Override
	public void onBackPressed()
	{
		// modeListener fades modes to alpha 0, so alpha 0 here means the topic panel is showing;
		// Back then returns to the mode panel instead of leaving.
		if ( modes.getAlpha() == 0 )
		{
			topics.animate().alpha( 0 ).setDuration( 250 ).setListener( new AnimatorListener() {

				@Override
				public void onAnimationStart( Animator animation )
				{}

				@Override
				public void onAnimationRepeat( Animator animation )
				{}

				@Override
				public void onAnimationEnd( Animator animation )
				{
					// The swap waits for the fade-out to end so both panels never show at once;
					// modes fading back to alpha 1 is what lets the next Back press leave the
					// activity.
					topics.setVisibility( View.GONE );
					modes.setVisibility( View.VISIBLE );
					modes.animate().alpha( 1 ).setDuration( 250 ).setListener( null );
				}

				@Override
				public void onAnimationCancel( Animator animation )
				{}
			} );
			// Restores the header texts and the help button that modeListener changed.
			title.setText( R.string.app_name );
			subTitle.setText( R.string.mode );
			findViewById( R.id.help ).setVisibility( View.VISIBLE );
		}
		else
			super.onBackPressed();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode,
			Intent data )
	{
		// Billing gets the result first; when it reports the result as its own, the quiz handling
		// below is skipped.
		if ( !billing.handleActivityResult( requestCode, resultCode, data ) )
		{
			// quizCode is the request of the quiz started by startQuiz. Its result code doubles as a
			// status: error shows the question-loading error, retry restarts the same quiz, back does
			// nothing, and any other value is taken as the total score.
			if ( Constantes.quizCode == requestCode )
			{
				// Example: a quiz that ends with result code 12, which is none of error, retry or
				// back, in survival mode opens Score with total 12 and the current cat and mode;
				// peace mode opens no score screen.
				if ( Constantes.error == resultCode )
					Toast.makeText( this, R.string.erreur_questions, Toast.LENGTH_LONG ).show();
				else if ( Constantes.retry == resultCode )
					startQuiz();
				else if ( resultCode != Constantes.back && mode != Constantes.MODE_PEACE )
				{
					Intent score = new Intent( this, Score.class );
					score.putExtra( "total", resultCode );
					score.putExtra( "cat", cat );
					score.putExtra( "mode", mode );
					// Request code 2 marks the score screen, whose retry result restarts the quiz
					// with the same cat and mode.
					startActivityForResult( score, 2 );
				}
			}
			else if ( requestCode == 2 && resultCode == Constantes.retry )
				startQuiz();
		}
	}

	@Override
	public void onClick( View v )
	{
		// Each footer button logs its analytics event and then opens its screen; plus opens the
		// popup menu and help toggles the mode descriptions.
		if ( R.id.highscoreButton == v.getId() )
		{
			analytics.footer( Analytics.FOOTER_HIGHSCORES );
			Intent highscore = new Intent( this, Highscores.class );
			startActivity( highscore );
		}
		else if ( R.id.trophiesButton == v.getId() )
		{
			analytics.footer( Analytics.FOOTER_ACHIEVEMENTS );
			Intent trophies = new Intent( this, Trophies.class );
			startActivity( trophies );
		}
		else if ( R.id.statsButton == v.getId() )
		{
			analytics.footer( Analytics.FOOTER_STATS );
			Intent stats = new Intent( this, Stats.class );
			startActivity( stats );
		}
		else if ( R.id.plus == v.getId() )
		{
			showMenu();
		}
		else if ( R.id.help == v.getId() )
		{
			showHelp();
		}
	}

	private void makeLayout()
	{
		// The light typeface goes into a field because initModesLayout and initTopicLayout read
		// it, so it must exist before they are called; the bold one is only needed here.
		tf = Typeface.createFromAsset( getAssets(), "fonts/OpenSans-Light.ttf" );
		Typeface tfB = Typeface.createFromAsset( getAssets(), "fonts/OpenSans-Bold.ttf" );

		title = (TextView) findViewById( R.id.appName );
		title.setTypeface( tfB );
		menuIcon = findViewById( R.id.plus );
		menuIcon.setOnClickListener( this );
		findViewById( R.id.help ).setOnClickListener( this );

		subTitle = (TextView) findViewById( R.id.subTitle );
		subTitle.setText( R.string.mode );
		subTitle.setTypeface( tfB );

		// modes and topics must be assigned here, before any listener or onBackPressed can touch
		// them.
		modes = findViewById( R.id.modeSelection );
		initModesLayout();
		topics = findViewById( R.id.topicSelection );
		initTopicLayout();

		TextView highScores;
		highScores = (TextView) findViewById( R.id.highscoreButton );
		highScores.setOnClickListener( this );
		highScores.setTypeface( tf );
		TextView trophies;
		trophies = (TextView) findViewById( R.id.trophiesButton );
		trophies.setOnClickListener( this );
		trophies.setTypeface( tf );

		TextView stats;
		stats = (TextView) findViewById( R.id.statsButton );
		stats.setOnClickListener( this );
		stats.setTypeface( tf );

		// Ripple backgrounds are set only on API 21 and above; older devices keep the backgrounds
		// from the layout.
		if ( Build.VERSION.SDK_INT >= 21 )
		{
			highScores.setBackgroundResource( R.drawable.ripple_footer );
			trophies.setBackgroundResource( R.drawable.ripple_footer );
			stats.setBackgroundResource( R.drawable.ripple_footer );
		}
	}

	private void initModesLayout()
	{
		TextView t;
		t = (TextView) findViewById( R.id.normalTitle );
		t.setTypeface( tf );
		t = (TextView) findViewById( R.id.normalTitleDesc );
		t.setTypeface( tf );
		t = (TextView) findViewById( R.id.survivalTitle );
		t.setTypeface( tf );
		t = (TextView) findViewById( R.id.survivalTitleDesc );
		t.setTypeface( tf );
		t = (TextView) findViewById( R.id.timeTitle );
		t.setTypeface( tf );
		t = (TextView) findViewById( R.id.timeTitleDesc );
		t.setTypeface( tf );
		t = (TextView) findViewById( R.id.peaceTitle );
		t.setTypeface( tf );
		t = (TextView) findViewById( R.id.peaceTitleDesc );
		t.setTypeface( tf );
		t = (TextView) findViewById( R.id.versusTitle );
		t.setTypeface( tf );
		t = (TextView) findViewById( R.id.versusTitleDesc );
		t.setTypeface( tf );

		// Every mode view shares modeListener, which parses the view's string tag as the mode
		// number; a missing or non-numeric tag makes Integer.valueOf throw NumberFormatException.
		findViewById( R.id.modeNormal ).setOnClickListener( modeListener );
		findViewById( R.id.modeSurvival ).setOnClickListener( modeListener );
		findViewById( R.id.modeTime ).setOnClickListener( modeListener );
		findViewById( R.id.modePeace ).setOnClickListener( modeListener );
		findViewById( R.id.modeVersus ).setOnClickListener( modeListener );

		if ( Build.VERSION.SDK_INT >= 21 )
		{
			t = (TextView) findViewById( R.id.normalTitle );
			t.setBackgroundResource( R.drawable.ripple );
			t = (TextView) findViewById( R.id.survivalTitle );
			t.setBackgroundResource( R.drawable.ripple );
			t = (TextView) findViewById( R.id.timeTitle );
			t.setBackgroundResource( R.drawable.ripple );
			t = (TextView) findViewById( R.id.peaceTitle );
			t.setBackgroundResource( R.drawable.ripple );
			t = (TextView) findViewById( R.id.versusTitle );
			t.setBackgroundResource( R.drawable.ripple );
			t = (TextView) findViewById( R.id.normalTitleDesc );
			t.setBackgroundResource( R.drawable.ripple );
			t = (TextView) findViewById( R.id.survivalTitleDesc );
			t.setBackgroundResource( R.drawable.ripple );
			t = (TextView) findViewById( R.id.timeTitleDesc );
			t.setBackgroundResource( R.drawable.ripple );
			t = (TextView) findViewById( R.id.peaceTitleDesc );
			t.setBackgroundResource( R.drawable.ripple );
			t = (TextView) findViewById( R.id.versusTitleDesc );
			t.setBackgroundResource( R.drawable.ripple );
		}
	}

	OnClickListener	modeListener	= new OnClickListener() {

										@Override
										public void onClick( View v )
										{
											// mode is set before the fade starts so the title
											// switch and the analytics call below see the new
											// value.
											mode = Integer.valueOf( (String) v.getTag() );

											modes.animate().alpha( 0 ).setDuration( 250 ).setListener( new AnimatorListener() {

												@Override
												public void onAnimationStart( Animator animation )
												{}

												@Override
												public void onAnimationRepeat( Animator animation )
												{}

												@Override
												public void onAnimationEnd( Animator animation )
												{
													modes.setVisibility( View.GONE );
													// Alpha is set to 0 before the panel is made
													// visible, so it fades in instead of appearing at
													// once.
													topics.setAlpha( 0 );
													topics.setVisibility( View.VISIBLE );
													topics.animate().alpha( 1 ).setDuration( 250 ).setListener( null );
												}

												@Override
												public void onAnimationCancel( Animator animation )
												{}
											} );

											// A mode matching none of the five leaves the title
											// unchanged.
											if ( mode == Constantes.MODE_NORMAL )
												title.setText( R.string.normal );
											else if ( mode == Constantes.MODE_SURVIVAL )
												title.setText( R.string.survival );
											else if ( mode == Constantes.MODE_TIME )
												title.setText( R.string.time );
											else if ( mode == Constantes.MODE_PEACE )
												title.setText( R.string.peace );
											else if ( mode == Constantes.MODE_VS )
												title.setText( R.string.versus );

											subTitle.setText( R.string.topic );
											// Help is hidden while topics show; onBackPressed
											// makes it visible again.
											findViewById( R.id.help ).setVisibility( View.GONE );
											analytics.mode( mode );
										}
									};

	/**
	 * Each title and description flips on its own, GONE when isShown is true and VISIBLE
	 * otherwise, so they only toggle together if they start in the same state; isShown also reads
	 * false when a parent is hidden.
	 */
	private void showHelp()
	{
		TextView t;
		t = (TextView) findViewById( R.id.normalTitle );
		t.setVisibility( t.isShown() ? View.GONE : View.VISIBLE );
		t = (TextView) findViewById( R.id.normalTitleDesc );
		t.setVisibility( t.isShown() ? View.GONE : View.VISIBLE );
		t = (TextView) findViewById( R.id.survivalTitle );
		t.setVisibility( t.isShown() ? View.GONE : View.VISIBLE );
		t = (TextView) findViewById( R.id.survivalTitleDesc );
		t.setVisibility( t.isShown() ? View.GONE : View.VISIBLE );
		t = (TextView) findViewById( R.id.timeTitle );
		t.setVisibility( t.isShown() ? View.GONE : View.VISIBLE );
		t = (TextView) findViewById( R.id.timeTitleDesc );
		t.setVisibility( t.isShown() ? View.GONE : View.VISIBLE );
		t = (TextView) findViewById( R.id.peaceTitle );
		t.setVisibility( t.isShown() ? View.GONE : View.VISIBLE );
		t = (TextView) findViewById( R.id.peaceTitleDesc );
		t.setVisibility( t.isShown() ? View.GONE : View.VISIBLE );
		t = (TextView) findViewById( R.id.versusTitle );
		t.setVisibility( t.isShown() ? View.GONE : View.VISIBLE );
		t = (TextView) findViewById( R.id.versusTitleDesc );
		t.setVisibility( t.isShown() ? View.GONE : View.VISIBLE );
	}

	/**
	 * Every topic view shares topicListener, which turns its string tag into cat.
	 */
	void initTopicLayout()
	{
		TextView tmp;
		tmp = (TextView) findViewById( R.id.geek );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );
		tmp = (TextView) findViewById( R.id.sports );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );
		tmp = (TextView) findViewById( R.id.geo );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );
		tmp = (TextView) findViewById( R.id.tv );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );
		tmp = (TextView) findViewById( R.id.flags );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );
		tmp = (TextView) findViewById( R.id.rock );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );

		tmp = (TextView) findViewById( R.id.movies );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );

		tmp = (TextView) findViewById( R.id.art );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );

		tmp = (TextView) findViewById( R.id.sciences );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );

		tmp = (TextView) findViewById( R.id.videoGames );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );

		tmp = (TextView) findViewById( R.id.history );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );

		tmp = (TextView) findViewById( R.id.random );
		tmp.setTypeface( tf );
		tmp.setOnClickListener( topicListener );
		// Only the Random view also reacts to a long click, which opens the category selection
		// dialog.
		tmp.setOnLongClickListener( randomListener );

		// beauty and nature get their font and listener only in the French locale, matching the
		// home layout picked in onCreate.
		if ( Locale.getDefault().getDisplayLanguage().equals( Locale.FRENCH.getDisplayLanguage() ) )
		{
			tmp = (TextView) findViewById( R.id.beauty );
			tmp.setTypeface( tf );
			tmp.setOnClickListener( topicListener );

			tmp = (TextView) findViewById( R.id.nature );
			tmp.setTypeface( tf );
			tmp.setOnClickListener( topicListener );
		}
	}

	OnClickListener	topicListener	= new OnClickListener() {
										@Override
										public void onClick( View v )
										{
											// Tags are one-based: tag "3" gives cat 2, and the
											// Random view's tag must be nbCats + 1 so that cat
											// equals nbCats.
											cat = Integer.valueOf( (String) v.getTag() ) - 1;
											analytics.topic( cat );

											// The random path goes through startRandom, which
											// refuses to start when no category is selected.
											if ( cat == Constantes.nbCats )
												startRandom();
											else
												startQuiz();
										}
									};

	void showMenu()
	{
		// The popup is anchored to the plus icon set up in makeLayout.
		PopupMenu popup = new PopupMenu( this, menuIcon );
		// home_noad is used only when billing is ready and OPTION_NOAD holds anything other than
		// "0". Otherwise the home menu is shown.
		if ( billing.isReady() && !prefs.getString( Billing.OPTION_NOAD, "" ).equals( "0" ) )
			popup.inflate( R.menu.home_noad );
		else
			popup.inflate( R.menu.home );

		popup.setOnMenuItemClickListener( new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick( MenuItem item )
			{
				// The listener returns true for every item, including ids matched by no branch, so
				// every click is consumed.
				if ( item.getItemId() == R.id.question )
				{
					analytics.menu( Analytics.MENU_QUESTION );
					Intent submit = new Intent( getApplicationContext(), Submit.class );
					startActivity( submit );
				}
				else if ( item.getItemId() == R.id.rate )
				{
					analytics.menu( Analytics.MENU_RATE );
					rate();
				}
				else if ( item.getItemId() == R.id.moreGames )
				{
					analytics.menu( Analytics.MENU_MORE_GAMES );
					moreGames();
				}
				else if ( item.getItemId() == R.id.noMoreAds )
				{
					analytics.menu( Analytics.MENU_NOAD );
					billing.buyNoAdOption();
				}

				return true;
			}
		} );
		popup.show();
	}

	private void rate()
	{
		// The market: scheme is tried first; if no activity handles it, the same intent is retried
		// with a web address.
		Intent market = new Intent( Intent.ACTION_VIEW );
		market.setData( Uri.parse( "market://details?id=com.example.aquiz" ) );
		try
		{
			startActivity( market );
		} catch ( ActivityNotFoundException e )
		{ // Market non installé
			market.setData( Uri.parse( "http://market.android.com/details?id=com.example.aquiz" ) );
			startActivity( market );
		}
	}

	private void moreGames()
	{
		Intent market = new Intent( Intent.ACTION_VIEW );
		// Same fallback as rate, from the market: publisher search to the web search page.
		market.setData( Uri.parse( "market://search?q=pub:Example Games" ) );
		try
		{
			startActivity( market );
		} catch ( ActivityNotFoundException e )
		{ // Market non installé
			market.setData( Uri.parse( "http://play.google.com/store/search?q=pub:Example Games" ) );
			startActivity( market );
		}
	}

	/**
	 * Runs only while hasBeenInitiated is 0, so only on the first launch or after the preferences
	 * are cleared. It selects every category for random play on both "p1_random" and "p2_random".
	 * Each selection is all category codes joined with no separator.
	 */
	private void init()
	{
		// Toutes les catégories pour random
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// Fixed starting values for "pindex" and "profile" are written in the same edit as the
		// random selections.
		prefsEditor.putString( "pindex", "1;2;" );
		prefsEditor.putInt( "profile", 1 );
		StringBuilder b = new StringBuilder();
		// Example: with nbCats 3 and codes "A", "B" and "C", both selections become "ABC".
		for ( int i = 0; i < Constantes.nbCats; i++ )
			b.append( getCats().get( i ).getCode() );

		prefsEditor.putString( "p1_random", b.toString() );
		prefsEditor.putString( "p2_random", b.toString() );
		// The flag goes out in the same synchronous commit, so if the commit fails, init runs
		// again on the next launch.
		prefsEditor.putInt( Constantes.hasBeenInitiated, 1 );
		prefsEditor.commit();
	}

	private void startQuiz()
	{
		// Reads the current cat and mode fields, which is why the retry paths in onActivityResult
		// replay the same quiz.
		Intent quiz;

		// Versus uses QuizVs. Every other mode uses QuizSolo.
		if ( mode == Constantes.MODE_VS )
			quiz = new Intent( this, QuizVs.class );
		else
			quiz = new Intent( this, QuizSolo.class );

		quiz.putExtra( "cat", cat );
		quiz.putExtra( "mode", mode );
		// Constantes.quizCode is the request code that onActivityResult checks to recognize this
		// result.
		startActivityForResult( quiz, Constantes.quizCode );
	}

	private void startRandom()
	{
		// Only the first player's selection is checked; an empty string shows a toast and starts
		// nothing.
		if ( prefs.getString( "p1_random", "" ).length() == 0 )
		{
			Toast.makeText( getApplicationContext(), R.string.random_toast, Toast.LENGTH_LONG ).show();
		}
		else
		{
			// cat is set here because the dialog's Ok reaches startRandom without going through
			// topicListener.
			cat = Constantes.nbCats;
			startQuiz();
		}
	}

	OnLongClickListener	randomListener	= new OnLongClickListener() {
											@Override
											public boolean onLongClick( View v )
											{
												Builder builder = new AlertDialog.Builder( Home.this );
												builder.setTitle( R.string.random_select );
												// One row per category, sized by nbCats, so the
												// random entry itself is not offered.
												CharSequence[] themes = new String[Constantes.nbCats];
												boolean[] checkedItems = new boolean[Constantes.nbCats];

												for ( int i = 0; i < Constantes.nbCats; i++ )
												{
													// A category shows as checked when its code occurs
													// anywhere in the saved string, so the match is a
													// substring search.
													if ( prefs.getString( "p1_random", "" ).contains( getCats().get( i ).getCode() ) )
														checkedItems[i] = true;
													else
														checkedItems[i] = false;

													themes[i] = getCats().get( i ).getLibelle();
												}

												builder.setMultiChoiceItems( themes, checkedItems, new OnMultiChoiceClickListener() {

													@Override
													public void onClick( DialogInterface dialog, int which, boolean isChecked )
													{
														// Each toggle rereads the saved string and commits
														// it at once: checking appends the code, so the
														// string follows click order, and unchecking removes
														// every occurrence of the code.
														String random = prefs.getString( "p1_random", "" );
														if ( isChecked )
															random = random.concat( getCats().get( which ).getCode() );
														else
															random = random.replace( getCats().get( which ).getCode(), "" );

														prefs.edit().putString( "p1_random", random ).commit();
													}
												} );

												builder.setNeutralButton( "Ok", new DialogInterface.OnClickListener() {
													public void onClick( DialogInterface dialog, int id )
													{
														// Ok runs startRandom, which checks the saved string
														// again and shows the toast if the dialog left it
														// empty.
														startRandom();
													}
												} );

												AlertDialog dialog = builder.create();
												dialog.show();
												// Returning true consumes the long click, so the release
												// doesn't also count as a tap on Random.
												return true;
											}
										};

}
