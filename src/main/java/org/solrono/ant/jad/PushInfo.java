/*
 * Holds one push entry as a connection URL, a MIDlet class name and an allowed sender, read from
 * or written as "url,class,sender". The string constructor splits the text with a regex and passes
 * each part through a setter that throws NullPointerException on null. getProperty joins the three
 * fields with commas in the same order, so a parsed entry writes back in the form it was read.
 */
package org.solrono.ant.jad;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a Push entry within the JAD, i.e. an attribute with the
 * key "MIDlet-Push-n".
 * 
 */
public class PushInfo {

	private static final Pattern pushPattern = Pattern.compile("([^,]+),([^,]*),(.*)");

	private String connectionURL = null;

	private String MIDletClassName = null;

	private String allowedSender = null;

	/**
	 * All fields stay null here, so JAD.checkPush rejects this instance until all three are set.
	 */
	public PushInfo() {
	}

	public PushInfo(String property) {
		if (property == null) {
			throw new NullPointerException();
		}

		Matcher attributeMatcher = pushPattern.matcher(property);

		if (!attributeMatcher.matches()) {
			throw new IllegalArgumentException();
		}

		setConURL(attributeMatcher.group(1));
		setClassName(attributeMatcher.group(2));
		setAllowedSender(attributeMatcher.group(3));
	}

	public PushInfo(String connectionURL, String MIDletClassName, String allowedSenders) {
		setConURL(connectionURL);
		setClassName(MIDletClassName);
		setAllowedSender(allowedSenders);
	}

	public String getAllowedSender() {
		return allowedSender;
	}

	public void setAllowedSender(String allowedSender) {
		if (allowedSender == null) {
			throw new NullPointerException("allowedSender");
		}
		this.allowedSender = allowedSender;
	}

	public String getConURL() {
		return connectionURL;
	}

	public void setConURL(String connectionURL) {
		if (connectionURL == null) {
			throw new NullPointerException("connectionURL");
		}
		this.connectionURL = connectionURL;
	}

	public String getClassName() {
		return MIDletClassName;
	}

	public void setClassName(String midletClassName) {
		if (midletClassName == null) {
			throw new NullPointerException("midletClassName");
		}
		MIDletClassName = midletClassName;
	}

	/**
	 * No field gets a null substitute here, unlike the icon in MIDletInfo.
	 */
	public String getProperty() {
		return connectionURL + "," + MIDletClassName + "," + allowedSender;
	}

}
