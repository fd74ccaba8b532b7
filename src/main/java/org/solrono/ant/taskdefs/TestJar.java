/*
 * Nested test archive element: a zip file set over a jar of compiled tests, with a name pattern,
 * an only-tests flag and if/unless gating. Its type is always class files.
 */
package org.solrono.ant.taskdefs;

import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.ZipFileSet;
import org.solrono.ant.core.Utility;

public class TestJar extends ZipFileSet implements TestElement {

	private String pattern = null;
	
	private boolean onlyTests = true;

	private String ifProp = null;

	private String unlessProp = null;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		Utility.assertNotEmpty(pattern, "pattern", "testjar");
		this.pattern = pattern;
	}

	public FileSet getFileSet() {
		// The src archive is checked before the set is handed out, because TestListTask reads
		// getSrc from it to extend the classpath.
		Utility.assertRequiredAttribute(getSrc(getProject()), "src", "testjar");
		return this;
	}

	public TestType getType() {
		// Fixed to class files, so TestListTask never compiles a testjar and scans it only for
		// .class names.
		return TestType.CLASS_TYPE;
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
	 * Same gating as TestDir: the if property must be unset or defined, and the unless property
	 * unset or undefined.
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
