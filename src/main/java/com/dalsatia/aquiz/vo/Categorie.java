package com.dalsatia.aquiz.vo;

/**
 * A quiz topic: its display name, its one-letter code and how many numbered cards it has.
 */
public class Categorie {

	private String libelle;
	private String code;
	private int nbQuestions;

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getNbQuestions() {
		return nbQuestions;
	}

	public void setNbQuestions(int nbQuestions) {
		this.nbQuestions = nbQuestions;
	}
}
