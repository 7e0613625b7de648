/*
 * Plain holder, not Serializable, that groups a list of DetailDataEntity, a FindDataEntity, a
 * string-keyed map of objects and a SlideView. All four are public fields that the getters and
 * setters also read and write by reference.
 */
package com.dalmevio.mse.entity;

import app.ui.view.widget.SlideView;

import java.util.List;
import java.util.Map;

public class MessageItem
{
  public List<DetailDataEntity> detail;
  public FindDataEntity findEntity;
  public Map<String, Object> itemmap;
  /**
   * Holds a direct reference to a SlideView, so any item that is kept alive also keeps that view
   * reachable.
   */
  public SlideView slideView;

  public List<DetailDataEntity> getDetail()
  {
    return this.detail;
  }

  public FindDataEntity getFindEntity() {
    return this.findEntity;
  }
  public Map<String, Object> getItemmap() {
    return this.itemmap;
  }
  public SlideView getSlideView() {
    return this.slideView;
  }

  public void setDetail(List<DetailDataEntity> detail)
  {
    this.detail = detail;
  }
  public void setFindEntity(FindDataEntity findEntity) {
    this.findEntity = findEntity;
  }
  public void setItemmap(Map<String, Object> itemmap) {
    this.itemmap = itemmap;
  }
  public void setSlideView(SlideView slideView) {
    this.slideView = slideView;
  }
}
