/*
 * Holds one question card: its question, an optional picture, the answer list with the position of
 * the right answer, and the texts shown once answered. The setters do no checks.
 */
package com.dalsatia.aquiz.vo;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One question card, as Quiz.makeCarte loads it from the string resources named after its id.
 */
public class Carte {

	private String id;
	private String question;
	/**
	 * Null for a card with no picture; QuizSolo then hides its ImageView.
	 */
	private Drawable image;
	private List<String> reponses;
	/**
	 * Position of the right answer in reponses. QuizSolo compares the tapped grid position to it,
	 * so the -1 it passes when time runs out matches no valid position.
	 */
	private int goodReponse;
	private String plus;
	/**
	 * QuizSolo calls equals on this, so it must not be null; an empty string keeps the detail view
	 * hidden.
	 */
	private String detail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public Drawable getImage() {
		return image;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public List<String> getReponses() {
		return reponses;
	}

	public void setReponses(List<String> reponses) {
		this.reponses = reponses;
	}

	public int getGoodReponse() {
		return goodReponse;
	}

	public void setGoodReponse(int goodReponse) {
		this.goodReponse = goodReponse;
	}

	public String getPlus() {
		return plus;
	}

	public void setPlus(String plus) {
		this.plus = plus;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
