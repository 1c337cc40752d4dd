/*
 * Holds one scheduled show: an int id and six text fields, with setters, getters for the text
 * fields, and a copy method. Instances are serializable, so they can travel in a Bundle or an
 * Intent as one object.
 */
package com.telsavio.jawharafm.entity;

import java.io.Serializable;

/**
 * A show of the programme schedule; start and end are "HH:mm", image a URL or its Base64 text.
 */
public class Programme implements Serializable {
	/**
	 * Defaults to 0 until setId is called; it can only be set, since it has no getter.
	 */
	int id;
	String title, animateur, start, end, description, image;

	public Programme(){}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAnimateur() {
		return animateur;
	}

	public void setAnimateur(String animateur) {
		this.animateur = animateur;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Builds a new Programme and copies all seven fields by reference, which is enough because
	 * Strings cannot change. A new field needs its own line here.
	 */
	public Programme copy() {
		Programme newProgramme = new Programme();
		newProgramme.id = this.id;
		newProgramme.title = this.title;
		newProgramme.animateur = this.animateur;
		newProgramme.start = this.start;
		newProgramme.end = this.end;
		newProgramme.description = this.description;
		newProgramme.image = this.image;
		return newProgramme;
	}
}
