/*
 * Gson model holding a single string bound to the JSON key "name".
 */
package personal.model;

import com.google.gson.annotations.SerializedName;

public class NameModel {

	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
