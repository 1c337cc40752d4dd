/*
 * Holds one gallery album as a serializable bag of fields with getters and setters. copy gives an
 * independent Album carrying the same five values.
 */
package com.telsavio.jawharafm.entity;

import java.io.Serializable;

/**
 * A photo album of the gallery; link is the URL of the album's photo feed.
 */
public class Album implements Serializable {
	/**
	 * Stays 0 until setCatid is called.
	 */
	int catid;
	String name, thumb, link, pubDate;

	public Album(){}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	/**
	 * Fields are copied by reference. Strings cannot be changed, so the copy and the original stay
	 * independent. A field added to the class also has to be copied here.
	 */
	public Album copy() {
		Album newAlbum = new Album();
		newAlbum.catid = this.catid;
		newAlbum.name = this.name;
		newAlbum.thumb = this.thumb;
		newAlbum.link = this.link;
		newAlbum.pubDate = this.pubDate;
		return newAlbum;
	}
}
