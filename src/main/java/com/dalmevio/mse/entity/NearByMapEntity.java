/*
 * Holds an ActionEntity, a name, and latitude and longitude as strings, unlike the double
 * coordinates of MapDataMapEntity, so they must be parsed before use as numbers.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class NearByMapEntity implements Serializable, ParserEntity {
	private ActionEntity action;
	private String latitude;
	private String longitude;
	private String name;

	public ActionEntity getAction() { return action; }
	public void setAction(ActionEntity action) { this.action = action; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
