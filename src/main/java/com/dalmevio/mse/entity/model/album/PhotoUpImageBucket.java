/*
 * Groups a bucket name, an image count and a list of image items into one serializable value, with
 * the fields public as well as reachable through getters and setters.
 */
package com.dalmevio.mse.entity.model.album;

import java.io.Serializable;
import java.util.List;

/**
 *  相册集合
 */

public class PhotoUpImageBucket implements Serializable {
    /**
     * Set separately from imageList, so nothing here keeps it equal to imageList.size().
     */
    public int count = 0;
    public String bucketName;
    /**
     * Stays null until setImageList or a direct assignment sets it.
     */
    public List<PhotoUpImageItem> imageList;

    public String getBucketName() {
        return bucketName;
    }

    public int getCount() {
        return count;
    }

    public List<PhotoUpImageItem> getImageList() {
        return imageList;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageList(List<PhotoUpImageItem> imageList) {
        this.imageList = imageList;
    }
}
