/*
 * Ant unsupported-attribute error whose message names both the attribute and the enclosing
 * element, putting unknown in place of null; getSuperElement returns the element name as given.
 */
package org.solrono.ant.taskdefs;

public class UnsupportedAttributeException extends org.apache.tools.ant.UnsupportedAttributeException {

	private static final long serialVersionUID = 2206821955512459883L;

	private String element;
	
	public UnsupportedAttributeException(String attr, String supElem) {
		super("The <" + (supElem != null ? supElem : "unknown") +
				"> type doesn't support the \"" +
				(attr != null ? attr : "unknown") + "\" attribute.", attr);
		this.element = supElem;
	}

	public String getSuperElement() {
		return element;
	}

}
