/*
 * Static attribute checks that throw BuildException when they fail. The value checks name the
 * attribute and its element in angle brackets, and the file checks name the file and the attribute
 * that set it.
 */
package org.solrono.ant.core;

import java.io.File;

import org.apache.tools.ant.BuildException;

/**
 * Attribute checks that fail the build with a message naming the attribute and the element.
 */
public class Utility {

	/**
	 * Both null and "" fail, but a string of spaces passes.
	 */
	public static void assertNotEmpty(String value, String attribute, String element) {
		if (value == null || value.length() == 0) {
			throw new BuildException("\"" + attribute + "\" attribute of <" + element +
					"> can't be empty.");
		}
	}

	public static void assertRequiredAttribute(Object value, String attribute, String element) {
		if (value == null) {
			throw new BuildException("\"" + attribute + "\" attribute of <" + element +
					"> must be set.");
		}
	}

	/**
	 * A null file fails here too, and the message then begins with "null".
	 */
	public static void assertExists(File file, String attribute) {
		if (file == null || !file.exists()) {
			throw new BuildException(file + " set by \"" + attribute + "\" attribute doesn't exist.");
		}
	}

	public static void assertDirectory(File file, String attribute) {
		// Running the existence check first means a missing path reports "doesn't exist" and never
		// reaches isDirectory with a null file.
		assertExists(file, attribute);
		if (!file.isDirectory()) {
			throw new BuildException(file + " set by \"" + attribute + "\" attribute is not a directory.");
		}
	}

	public static void assertFile(File file, String attribute) {
		assertExists(file, attribute);
		if (!file.isFile()) {
			throw new BuildException(file + " set by \"" + attribute + "\" attribute is not a file.");
		}
	}

}
