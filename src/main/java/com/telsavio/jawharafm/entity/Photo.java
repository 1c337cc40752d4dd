/*
 * Holds one album photo as serializable text fields. Only link can be read back; the others are
 * set and carried over by copy.
 */
package com.telsavio.jawharafm.entity;

import java.io.Serializable;

/**
 * A photo of an album feed; link is the full-size image URL.
 */
public class Photo implements Serializable {
	String title, link, thumb, pid;

	public Photo(){}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * All four Strings are copied by reference, which keeps the copy independent because Strings
	 * cannot change.
	 */
	public Photo copy() {
		Photo newPhoto = new Photo();
		newPhoto.title = this.title;
		newPhoto.link = this.link;
		newPhoto.thumb = this.thumb;
		newPhoto.pid = this.pid;
		return newPhoto;
	}
}
