/*
 * Holds one category row: display label, icon, theme, url, category key, level, parent category
 * and language, each filled through its setter.
 */
package com.weldazo.zalrira.josh.model;

/**
 * One quiz category row. level "1" is a top category whose super_category is "gk_quiz" or
 * "subject_quiz"; level "2" is a subcategory whose super_category is its parent's category.
 */
public class ItemModelCat {
	String label;
	String icon;
	String theme;
	String url;
	String category;
	/**
	 * Level is kept as text, so it compares as the strings "1" or "2", not as numbers.
	 */
	String level;
	String super_category;
	String language;

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getSuper_category() {
		return super_category;
	}
	public void setSuper_category(String super_category) {
		this.super_category = super_category;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
}
