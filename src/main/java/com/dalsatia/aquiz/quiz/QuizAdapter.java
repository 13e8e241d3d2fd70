/*
 * Shows one TextView per answer text. Before the answer is revealed, each row gets a neutral
 * background: a ripple from API 21, plain white below that. After the reveal, only the correct
 * slot is restyled. The id of each view equals its position, so a caller can read the chosen slot
 * from the clicked view.
 */
package com.dalsatia.aquiz.quiz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatia.aquiz.R;
import com.dalsatia.aquiz.common.TextViewUD;

import java.util.List;

public class QuizAdapter extends BaseAdapter {

	private List<String> answers;
	private int goodReponse, givenReponse;
	private boolean isUD, isReponseVisible;
	Typeface tf;
	LayoutInflater inflater;
	
	public QuizAdapter(Context context, List<String> reponses, boolean isReponseVisible, int goodReponse, int givenReponse, boolean isUD) {
		answers = reponses;
		this.isReponseVisible = isReponseVisible;	
		this.goodReponse = goodReponse;
		this.givenReponse = givenReponse;
		this.isUD = isUD;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	/**
	 * getItem and getItemId return fixed values. Rows are read through their view ids instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView answer;
		
	    // convertView is ignored, so every call inflates a new row. isUD picks the answer_ud
	    // layout, which holds a TextViewUD.
	    if (isUD)
	    		answer = (TextViewUD) inflater.inflate(R.layout.answer_ud, null);
	    else
	    		answer = (TextView) inflater.inflate(R.layout.answer, null);
	    answer.setText(answers.get(position));
	    if (isReponseVisible) {
	    	// Only the correct slot changes after the reveal. It gets the correct drawable if it
	    	// was the answer given, and the wrong drawable otherwise. For example, with good 2 and
	    	// given 0, row 2 turns wrong and row 0 keeps its layout look.
	    	if (position == goodReponse && goodReponse == givenReponse) {
	    		answer.setBackgroundResource(R.drawable.button_answer_correct);
	    		answer.setTextColor(Color.WHITE);
	    	} else if (position == goodReponse && goodReponse != givenReponse) {
	    		answer.setBackgroundResource(R.drawable.button_answer_wrong);
	    		answer.setTextColor(Color.WHITE);
	    	}
	    } else {
	    	if (Build.VERSION.SDK_INT >= 21)
	    		answer.setBackgroundResource(R.drawable.ripple);
	    	else 
	    		answer.setBackgroundResource(R.drawable.bg_noripple_white);
	    	answer.setTextColor(Color.BLACK);
	    }
	    answer.setId(position);
	    answer.setTypeface(tf);
		return answer;
	}
}
