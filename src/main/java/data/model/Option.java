/*
 * A named option carrying a string-to-string property map. The map is stored and returned as the
 * same object and stays null until set.
 */
package data.model;

import java.util.Map;

public class Option {
	private String name;
	private Map<String, String> properties;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProperties(Map<String, String> map) {
		properties = map;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
