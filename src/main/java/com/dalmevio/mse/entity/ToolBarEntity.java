package com.dalmevio.mse.entity;

import java.io.Serializable;

/**
 * Holds a toolbar item: its name and the ActionEntity to run, which is also a public field.
 */
public class ToolBarEntity implements Serializable,ParserEntity{
   private String name;

public String getName() {
	return name;
}

public void setName(String name) {
	this.name = name;
}
public ActionEntity action;

public ActionEntity getAction() {
	return action;
}

public void setAction(ActionEntity action) {
	this.action = action;
}
   
}
