/*
 * A group with a code and a name that keeps two separate collections: options looked up by key in
 * a map, and an ordered list of categories. setItems swaps in the caller's own list for the
 * default empty one, and getItems returns that same list.
 */
package data.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Group {
	private Map<String, Option> itemMap = new HashMap<>(16);

	private List<Category> items = new ArrayList<>(16);

	private String code;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A repeated key replaces the option stored earlier.
	 */
	public void addItem(String key, Option data) {
		itemMap.put(key, data);
	}

	public void setItems(List<Category> data) {
		items = data;
	}

	public String getCode() {
		return code;
	}

	public Option getItem(String key) {
		return itemMap.get(key);
	}

	public List<Category> getItems() {
		return items;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
