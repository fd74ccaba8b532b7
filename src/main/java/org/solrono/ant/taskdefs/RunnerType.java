/*
 * Ant enumerated attribute that chooses a test runner; the index of the chosen value picks, from
 * the parallel arrays below, the runner class name and whether that runner accepts formatters.
 */
package org.solrono.ant.taskdefs;

import org.apache.tools.ant.types.EnumeratedAttribute;

public class RunnerType extends EnumeratedAttribute {

	/**
	 * The three arrays are read by the same index, so they must stay in step: index 0 is ant and
	 * index 1 is midlet.
	 */
	private static final String[] runnerNames = { "ant", "midlet" };
	private static final String[] runnerClasses = { "solrono.runner.AntTestRunner",
		"solrono.runner.MIDletTestRunner" };

	private static final boolean[] runnerSupFormatters = { true, false};

	public String[] getValues() {
		return runnerNames;
	}

	public String getRunnerClassName() {
		return runnerClasses[getIndex()];
	}

	public boolean supportsFormatters() {
		return runnerSupFormatters[getIndex()];
	}
}
