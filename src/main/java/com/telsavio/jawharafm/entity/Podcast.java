/*
 * Holds one podcast episode as four serializable text fields. copy returns a separate Podcast with
 * the same values.
 */
package com.telsavio.jawharafm.entity;

import java.io.Serializable;

/**
 * A podcast item of an RSS feed; link is the audio URL.
 */
public class Podcast implements Serializable {
	String title, link, description, pubDate;

	/**
	 * Every field is null until its setter runs; pubDate can only be set, since it has no getter.
	 */
	public Podcast(){}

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

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	/**
	 * A field added to the class must also be copied here, or the copy will hold null for it.
	 */
	public Podcast copy() {
		Podcast newPodcast = new Podcast();
		newPodcast.title = this.title;
		newPodcast.link = this.link;
		newPodcast.description = this.description;
		newPodcast.pubDate = this.pubDate;
		return newPodcast;
	}
}
