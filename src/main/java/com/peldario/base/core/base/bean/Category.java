/*
 * One node of a category tree: id, name, color and child categories, nesting to any depth.
 * NavFragment treats a null or empty sub_category as a leaf and passes nodes whole as Serializable
 * extras.
 */
package com.peldario.base.core.base.bean;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
	private String category_id;
	private String category_name;
	private String category_color;
	private List<Category> sub_category;

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getCategory_color() {
		return category_color;
	}

	public List<Category> getSub_category() {
		return sub_category;
	}
}
