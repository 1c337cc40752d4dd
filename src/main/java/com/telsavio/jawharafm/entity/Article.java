/*
 * Holds one feed item as a serializable set of six text fields, each with a getter and a setter.
 * RssParser fills it, DetailFragment displays it, and favourites use its link as their key.
 */
package com.telsavio.jawharafm.entity;

import java.io.Serializable;

/**
 * A news item of an RSS feed. pubDate keeps the feed's yyyy-MM-dd'T'HH:mm:ssZ text; image is the
 * picture's URL.
 */
public class Article implements Serializable {
	/**
	 * Every field starts as null. RssParser only sets a field when its element appears in the
	 * item, so readers must expect null for any of them.
	 */
	String title, link, description, pubDate, image, category;

	public Article(){}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
