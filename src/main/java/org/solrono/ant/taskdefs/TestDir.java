/*
 * Nested test directory element: an Ant file set rooted at a directory that also carries a name
 * pattern, a source-or-class type and an only-tests flag, plus if/unless gating, so TestListTask
 * can compile, put on the classpath or scan it.
 */
package org.solrono.ant.taskdefs;

import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.solrono.ant.core.Utility;

/**
 * Nested test directory element
 */
public class TestDir extends FileSet implements TestElement {

	private String pattern = null;

	/**
	 * Class files are the default; TestListTask compiles the set only when the type is src.
	 */
	private TestType type = TestType.CLASS_TYPE;

	private boolean onlyTests = true;

	private String ifProp = null;

	private String unlessProp = null;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		// An empty pattern is rejected here; if no pattern is set it stays null, and TestListTask
		// then uses its default pattern.
		Utility.assertNotEmpty(pattern, "pattern", "testdir");
		this.pattern = pattern;
	}

	public FileSet getFileSet() {
		// The element is its own file set, so includes and excludes written on it apply directly.
		return this;
	}

	public TestType getType() {
		return type;
	}

	public void setType(TestType type) {
		this.type = type;
	}

	public boolean isOnlyTests() {
		return onlyTests;
	}

	public void setOnlyTests(boolean onlyTests) {
		this.onlyTests = onlyTests;
	}

	public void setIf(String prop) {
		ifProp = prop;
	}

	public void setUnless(String prop) {
		unlessProp = prop;
	}

	/**
	 * Usable when the if property is unset or defined and the unless property is unset or
	 * undefined.
	 */
	public boolean shouldUse(Task task) {
		if (ifProp == null || task.getProject().getProperty(ifProp) != null) {
			if (unlessProp == null || task.getProject().getProperty(unlessProp) == null) {
				return true;
			}
		}
		return false;
	}
	
}
