/*
 * Pairs an image URL with an audio book; both fields have only getters.
 */
package com.lannezo.ytaonovel.audio.model;

public class ModelAudioPaoMaDeng {

	private String imageUrl;
	private ModelAudioBook book;

	public String getImageUrl() {
		return imageUrl;
	}

	public ModelAudioBook getBook() {
		return book;
	}

}
