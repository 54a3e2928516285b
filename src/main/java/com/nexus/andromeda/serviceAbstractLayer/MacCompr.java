package com.nexus.andromeda.serviceAbstractLayer;

import java.util.Comparator;

/**
 * Orders MAC values, held as integers, in ascending order, so the last entry of a sorted map is
 * the highest MAC.
 */
public class MacCompr implements Comparator<Integer> {

	@Override
	public int compare(Integer firstMac, Integer secondMac) {
		return firstMac.compareTo(secondMac);
	}
}
