/*
 * Checks that an Acak made with 5 gives five different bytes in each run of five next() calls, for
 * three runs in a row, so a new round starts after every fifth call.
 */
package com.cymeto.lwp.pandafree;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class AcakTest {

	@Test
	public void handsOutEachValueOnceARoundThenReshuffles() {
		Acak acak = new Acak((byte) 5);
		for (int round = 0; round < 3; round++) {
			Set<Byte> seen = new HashSet<>();
			for (int i = 0; i < 5; i++) {
				seen.add(acak.next());
			}
			assertEquals(5, seen.size());
		}
	}
}
