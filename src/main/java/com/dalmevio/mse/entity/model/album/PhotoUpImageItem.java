/*
 * Wraps one imagePath string in a serializable object with a getter and setter.
 */
package com.dalmevio.mse.entity.model.album;

import java.io.Serializable;

public class PhotoUpImageItem implements Serializable {
	private String imagePath;

	public String getImagePath() { return imagePath; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
}
