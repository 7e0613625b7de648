/*
 * Describes a detail page: a navigation bar, a version, top and bottom lists of DetailDataEntity,
 * and a list of titled sections held in the nested PageDetail class. Each PageDetail pairs one
 * title with its own DetailDataEntity list. Only PageDetail overrides toString. The outer class
 * keeps Object's default text, which gives the class name and hash code rather than field values.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class PageDetailEntity implements Serializable, ParserEntity {
    private NavigationEntity navigation;
    /**
     * This list is null until setPageDetail is called. The setter stores the given list itself, so
     * later changes to that list show here.
     */
    private List<PageDetail> pageDetail;
    private List<DetailDataEntity> topDetail;
    private List<DetailDataEntity> bottomDetail;
    private VersionEntity version;

    public NavigationEntity getNavigation() {
        return navigation;
    }

    public VersionEntity getVersion() {
        return version;
    }

    public void setVersion(VersionEntity version) {
        this.version = version;
    }

    public void setNavigation(NavigationEntity navigation) {
        this.navigation = navigation;
    }

    public List<PageDetail> getPageDetail() {
        return pageDetail;
    }

    public void setPageDetail(List<PageDetail> pageDetail) {
        this.pageDetail = pageDetail;
    }

    public List<DetailDataEntity> getTopDetail() {
        return topDetail;
    }

    public void setTopDetail(List<DetailDataEntity> topDetail) {
        this.topDetail = topDetail;
    }

    public List<DetailDataEntity> getBottomDetail() {
        return bottomDetail;
    }

    public void setBottomDetail(List<DetailDataEntity> bottomDetail) {
        this.bottomDetail = bottomDetail;
    }

    /**
     * Static nested class, so instances hold no reference to an enclosing PageDetailEntity and can
     * be built on their own. It implements Serializable but not ParserEntity.
     */
    public static class PageDetail implements Serializable {
        private String title;
        private List<DetailDataEntity> data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<DetailDataEntity> getData() {
            return data;
        }

        public void setData(List<DetailDataEntity> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // Wraps the title in single quotes and prints data through the list's own toString.
            return "PageDetail{"
                    + "title='" + title + '\''
                    + ", data=" + data
                    + '}';
        }
    }
}
