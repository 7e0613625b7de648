/*
 * Gathers, in one serializable object, two ActionEntity values (ad_action and sign_action), lists
 * of IMEntity, DeskMenuEntity and DeskSearchEntity, and the showbell flag.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;
import java.util.List;

public class DeskTopEntity implements Serializable, ParserEntity {
	private ActionEntity ad_action;
	/**
	 * The three lists stay null until their setters run, so a reader must handle null as well as
	 * an empty list.
	 */
	private List<IMEntity> im;
	private List<DeskMenuEntity> menu;
	private List<DeskSearchEntity> search;
	private ActionEntity sign_action;
	/**
	 * Defaults to false until setShowbell is called; its getter is isShowbell, the JavaBeans form
	 * for a boolean.
	 */
	private boolean showbell;

	public ActionEntity getAd_action() { return ad_action; }
	public void setAd_action(ActionEntity ad_action) { this.ad_action = ad_action; }
	public List<IMEntity> getIm() { return im; }
	public void setIm(List<IMEntity> im) { this.im = im; }
	public List<DeskMenuEntity> getMenu() { return menu; }
	public void setMenu(List<DeskMenuEntity> menu) { this.menu = menu; }
	public List<DeskSearchEntity> getSearch() { return search; }
	public void setSearch(List<DeskSearchEntity> search) { this.search = search; }
	public ActionEntity getSign_action() { return sign_action; }
	public void setSign_action(ActionEntity sign_action) { this.sign_action = sign_action; }
	public boolean isShowbell() { return showbell; }
	public void setShowbell(boolean showbell) { this.showbell = showbell; }
}
