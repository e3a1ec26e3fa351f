/*
 * Plain data holder for a category: code, title, label and a set of tags. The tag set is stored
 * exactly as passed, so the caller and this object share it.
 */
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

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTags(Set<String> set) {
		tags = set;
	}

	public Set<String> getTags() {
		return tags;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
