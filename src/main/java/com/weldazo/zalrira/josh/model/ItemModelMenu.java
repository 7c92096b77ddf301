/*
 * Holds one menu entry through setters only: both labels, the icon, the theme and the category,
 * all as strings.
 */
package com.weldazo.zalrira.josh.model;

/**
 * One menu row of GK_CATEGORY, with its English and Hindi labels.
 */
public class ItemModelMenu {
	String labelen;
	String labelhi;
	String icon;
	String theme;
	String category;

	public void setLabelen(String labelen) {
		this.labelen = labelen;
	}
	public void setLabelhi(String labelhi) {
		this.labelhi = labelhi;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
