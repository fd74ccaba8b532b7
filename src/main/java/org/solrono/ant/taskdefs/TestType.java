/*
 * Ant enumerated attribute for what a test element holds: src marks Java sources to compile, and
 * class marks compiled classes.
 */
package org.solrono.ant.taskdefs;

import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Test element type enumeration: source or class files.
 */
public class TestType extends EnumeratedAttribute {

	public static final TestType SOURCE_TYPE;
	public static final TestType CLASS_TYPE;

	/**
	 * These must match the positions in getValues, because callers compare getIndex() against
	 * them.
	 */
	public static final int SOURCE = 0;
	public static final int CLASS = 1;
	
	static {
		SOURCE_TYPE = new TestType();
		SOURCE_TYPE.setValue("src");
		CLASS_TYPE = new TestType();
		CLASS_TYPE.setValue("class");
	}

	public String[] getValues() {
		return new String[] { "src", "class" };
	}

}
