/*
 * Describes a region: a district id, a region name, an id and a list of related CommunityEntity
 * objects. The ids are kept as strings, so comparisons must use equals rather than ==. Nothing
 * here checks that the listed communities belong to this region.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class RegionEntity implements Serializable,ParserEntity{

    private String district_id;
    private String region;
    private String id;
    public List<CommunityEntity> relevance_community;

    public String getDistrict_id() {
        return district_id;
    }

    public List<CommunityEntity> getRelevance_community() {
        return relevance_community;
    }

    public String getId() {
        return id;
    }

    public String getRegion() {
        return region;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRelevance_community(List<CommunityEntity> relevance_community) {
        this.relevance_community = relevance_community;
    }
}
