/*
 * Base for demo tests; check throws a RuntimeException when its condition is false.
 */
package demo;

import solrono.framework.Test;

public abstract class BaseTest implements Test {

	protected void check(boolean condition) {
		if (!condition) {
			throw new RuntimeException("check failed");
		}
	}
}
