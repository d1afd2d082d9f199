/*
 * Pairs a city name with its index letters, as the field comments describe. It has plain getters
 * and setters and no checks.
 */
package com.belsalin.e_parking.utils;

/**
 * 城市列表的一项：城市名和它的首字母
 */
public class CharModel {

	private String name;		//城市名
	private String charLetters;	//拼音首字母

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCharLetters() {
		return charLetters;
	}

	public void setCharLetters(String charLetters) {
		this.charLetters = charLetters;
	}
}
