/*
 * Serializable holder for one list of MainActor objects; the list reference is stored and returned
 * as is, never copied.
 */
package com.galrivan.iv.home.main.playlist.bean;

import java.io.Serializable;
import java.util.List;

public class Cast  implements Serializable {
	//主演
	private List<MainActor> mainActor;

	public List<MainActor> getMainActor() {
		return mainActor;
	}

	public void setMainActor(List<MainActor> mainActor) {
		this.mainActor = mainActor;
	}
}
