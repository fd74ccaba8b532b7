/*
 * Implements Test directly and throws a RuntimeException when concatenation gives an unexpected
 * result.
 */
package demo;

import solrono.framework.Test;

public class StringTest implements Test {

	public void testConcat() {
		if (!"ab".equals("a" + "b")) {
			throw new RuntimeException("concat failed");
		}
	}
}
