package data.model;

import java.util.Set;

public class Category {
	private String code;
	private String title;
	private Set<String> tags;

	private String label;

	public String getTitle() {
		return title;
	}

	public void setTitle(String str) {
		title = str;
	}

	/**
	 * The set is stored as given, and tags stays null until this is called.
	 */
	public void setTags(Set<String> set) {
		tags = set;
	}

	public Set<String> getTags() {
		return tags;
	}

	public void setCode(String str) {
		code = str;
	}

	public void setLabel(String str) {
		label = str;
	}
}
