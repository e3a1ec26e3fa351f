/*
 * A named catalog that keeps groups in a map keyed by string. Adding a group under an existing key
 * replaces the old group, and getGroups returns the live map rather than a copy.
 */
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

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addGroup(String key, Group group) {
		groups.put(key, group);
	}

	public Map<String, Group> getGroups() {
		return groups;
	}

	public Group getGroup(String key) {
		return groups.get(key);
	}
}
