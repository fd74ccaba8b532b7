/*
 * Common contract for nested test holders, so TestListTask can treat directory and archive
 * elements alike when gating, compiling and scanning them.
 */
package org.solrono.ant.taskdefs;

import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public interface TestElement {

	public static final String DEFAULT_PATTERN = "**.*";
	
	public String getPattern();

	public void setPattern(String pattern);

	public TestType getType();

	public FileSet getFileSet();

	public boolean shouldUse(Task task);
	
	public boolean isOnlyTests();

	public void setOnlyTests(boolean yes);

}
