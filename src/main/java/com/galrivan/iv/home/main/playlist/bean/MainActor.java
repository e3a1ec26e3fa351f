package com.galrivan.iv.home.main.playlist.bean;

import java.io.Serializable;

/**
 * One lead actor of an episode's cast, as the play list answer gives it: n is the name shown.
 * Serializable so a Cast holding it can be serialized too.
 */
public class MainActor implements Serializable {
	//演员名
	private String n;

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}
}
