/*
 * Holds one constant name string shared by the demo tests.
 */
package demo;

public class Fixtures {

	public static final String NAME = "fixture";
}
