package com.nexus.andromeda.ovsdb.jsonrpc.util;

/**
 * This class exists to centralize the table of States and the dependencies between these various States.
 */
public class JpStatusTable {
	/**
	 * Every row is exactly 45 characters, and every field and overall code is 4 characters wide.
	 * Status numbers are unique per row and grouped by state: 0xx for REMO, 1xx for CONT, 999 for
	 * the catch-all.
	 */
	public static final String the_Matrix = ""
		// Each row is wrapped in '@' signs and has the format <state>|<field1>|..|<field6>|<status #>|<overall>
		// State is the 4-letter code for one of our States
		// the 6 field values are either '****' (meaning Don't care / Irrelevant) OR the value which must match.
		// the 3-digit, 'status #' is the book keeping number assigned to THIS row.
		// 'overall' is a 4-character code for the 'overall status' of the combination of the States.
		+ "@REMO|TRUE|TRUE|****|****|****|****|001|UPUP@"	// start of the REMO section
		+ "@REMO|****|****|****|TRUE|TRUE|****|002|UPUP@"
		+ "@REMO|TRUE|FALS|****|FALS|****|****|003|DOWN@"
		+ "@REMO|FALS|****|****|TRUE|FALS|****|004|DOWN@"
		+ "@REMO|FALS|****|****|FALS|****|****|005|DOWN@"
		+ "@CONT|FALS|****|****|****|****|****|101|DOWN@"	// start of CONTroller section
		+ "@CONT|TRUE|FALS|****|****|****|****|102|DOWN@"
		+ "@CONT|TRUE|****|PRIM|TRUE|****|PRIM|103|DOWN@"
		+ "@CONT|TRUE|TRUE|PRIM|TRUE|****|****|104|UPUP@"
		+ "@CONT|TRUE|TRUE|PRIM|FALS|****|****|105|UPUP@"
		+ "@****|****|****|****|****|****|****|999|DOWN@";	// last one is catch-all


}
