/*
 * Decides whether an element applies in the current project, based only on whether its if and
 * unless properties are defined.
 */
package org.solrono.ant.taskdefs;

import org.apache.tools.ant.Task;

public class ShouldUseElement {

	private String ifProp = null;

	private String unlessProp = null;
	
	public void setIf(String prop) {
		ifProp = prop;
	}

	public void setUnless(String prop) {
		unlessProp = prop;
	}
	
	public boolean shouldUse(Task task) {
		// Only whether a property is defined counts; its value, even "false", is never read.
		if (ifProp == null || task.getProject().getProperty(ifProp) != null) {
			if (unlessProp == null || task.getProject().getProperty(unlessProp) == null) {
				return true;
			}
		}
		return false;
	}
	
}
