/*
 * Holds latitude, longitude and zoom as doubles; each starts at 0.0, so an unset entity reads as
 * 0,0 at zoom 0 rather than as missing.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class MapDataMapEntity implements Serializable, ParserEntity {
	private double latitude;
	private double longitude;
	private double zoom;

	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public double getZoom() { return zoom; }
	public void setZoom(double zoom) { this.zoom = zoom; }
}
