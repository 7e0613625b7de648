/*
 * Serializable district record with an id, a district name and its linked RegionEntity list; every
 * field may be null until set.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class AreaEntity implements Serializable,ParserEntity{

	private String id;
	private String district;
	/**
	 * Public, so the list can also be read or replaced directly without the accessors.
	 */
	public List<RegionEntity> relevance_region;

	public String getDistrict() {
		return district;
	}

	public String getId() {
		return id;
	}

	public List<RegionEntity> getRelevance_region() {
		return relevance_region;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRelevance_region(List<RegionEntity> relevance_region) {
		this.relevance_region = relevance_region;
	}

}
