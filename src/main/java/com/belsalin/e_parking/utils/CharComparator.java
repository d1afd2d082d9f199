/*
 * Sorts by the letters string, putting "@" before every other value and "#" after, with all
 * remaining strings in natural lexicographic order.
 */
package com.belsalin.e_parking.utils;

import java.util.Comparator;

public class CharComparator implements Comparator<CharModel>{

	@Override
	public int compare(CharModel o1, CharModel o2) {
		if (o1.getCharLetters().equals(o2.getCharLetters())) {
			return 0;
		} else if (o1.getCharLetters().equals("@") || o2.getCharLetters().equals("#")) {
			return -1;
		} else if (o1.getCharLetters().equals("#") || o2.getCharLetters().equals("@")) {
			return 1;
		} else {
			return o1.getCharLetters().compareTo(o2.getCharLetters());
		}
	}

}
