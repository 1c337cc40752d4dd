/*
 * Serializable holder for one video entry with five string fields: title, thumb, link, yid and
 * pubDate. It can be filled through the full constructor or through the setters. copy() builds a
 * new instance carrying the same five values.
 */
package com.telsavio.jawharafm.entity;

import java.io.Serializable;

public class Videos implements Serializable {
	String title, thumb, link, yid, pubDate;

	public Videos(){}

	public Videos(String title, String thumb, String link, String yid, String pubDate){
		this.title = title;
		this.thumb = thumb;
		this.link = link;
		this.yid = yid;
		this.pubDate = pubDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getYid() {
		return yid;
	}

	public void setYid(String yid) {
		this.yid = yid;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	/**
	 * Returns an independent copy of this video
	 */
	public Videos copy() {
		// Strings are immutable, so copying the references field by field gives an object that
		// setters on either instance cannot affect.
		Videos newVids = new Videos();
		newVids.title = this.title;
		newVids.yid = this.yid;
		newVids.thumb = this.thumb;
		newVids.link = this.link;
		newVids.pubDate = this.pubDate;
		return newVids;
	}
}
