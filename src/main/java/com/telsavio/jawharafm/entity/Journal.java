package com.telsavio.jawharafm.entity;

import java.io.Serializable;

/**
 * A headline of the url_a_la_une JSON array ({"titre": ..., "rubrique": ...}), filled by Gson.
 */
public class Journal implements Serializable {
	String titre, rubrique;

	public String getTitre() {
		return titre;
	}

	public String getRubrique() {
		return rubrique;
	}
}
