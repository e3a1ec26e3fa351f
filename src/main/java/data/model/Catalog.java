package data.model;

import java.util.HashMap;
import java.util.Map;

public class Catalog {
	private String name;
	private long updatedAt;
	private Map<String, Group> groups = new HashMap<>(16);

	public String getName() {
		return name;
	}

	public void setUpdatedAt(long i) {
		updatedAt = i;
	}

	public void setName(String str) {
		name = str;
	}

	/**
	 * A second group under an existing key replaces the first one.
	 */
	public void addGroup(String str, Group group) {
		groups.put(str, group);
	}

	/**
	 * This returns the backing map itself, so changes made by callers alter this catalog.
	 */
	public Map<String, Group> getGroups() {
		return groups;
	}

	public Group getGroup(String str) {
		return groups.get(str);
	}
}
