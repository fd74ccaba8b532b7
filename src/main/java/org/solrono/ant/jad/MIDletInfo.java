/*
 * Holds one MIDlet entry as a name, an icon and a class name, read from or written as the
 * comma-separated form "name,icon,class". The string constructor splits the text with a regex and
 * sends each part through the setters, which reject a null name or class. getProperty builds the
 * same form again, writing an empty icon when the icon is null.
 */
package org.solrono.ant.jad;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A MIDletInfo represents a MIDlet.
 * 
 */
public class MIDletInfo {

	/**
	 * The name needs at least one non-comma character and the icon may be empty. The class takes
	 * everything after the second comma, so "Game,/i.png,a.B" gives name "Game", icon "/i.png" and
	 * class "a.B".
	 */
	private static final Pattern midletPattern = Pattern.compile("([^,]+),([^,]*),(.*)");

	private String name = null;

	private String icon = null;

	private String classname = null;

	/**
	 * All fields stay null here, so JAD.checkMIDlet rejects this instance until a name and a class
	 * are set.
	 */
	public MIDletInfo() {
	}

	public MIDletInfo(String property) {
		if (property == null) {
			throw new NullPointerException();
		}

		Matcher attributeMatcher = midletPattern.matcher(property);

		if (!attributeMatcher.matches()) {
			throw new IllegalArgumentException();
		}

		setName(attributeMatcher.group(1));
		setIcon(attributeMatcher.group(2));
		setClass(attributeMatcher.group(3));
	}

	public MIDletInfo(String name, String icon, String classname) {
		setName(name);
		setIcon(icon);
		setClass(classname);
	}

	public String getClassName() {
		return classname;
	}

	public void setClass(String classname) {
		if (classname == null) {
			throw new NullPointerException("classname");
		}
		this.classname = classname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {

		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (name == null) {
			throw new NullPointerException("name");
		}
		this.name = name;
	}

	public String getProperty() {
		return name + "," + (icon != null ? icon : "") + "," + classname;
	}
}
