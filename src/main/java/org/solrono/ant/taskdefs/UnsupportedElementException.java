/*
 * Ant unsupported-element error whose message names both the nested element and its enclosing
 * element, putting unknown in place of null; getSuperElement returns the enclosing name unchanged.
 */
package org.solrono.ant.taskdefs;

public class UnsupportedElementException extends org.apache.tools.ant.UnsupportedElementException {

	private static final long serialVersionUID = -798107572086815589L;

	private String element;
	
	public UnsupportedElementException(String elem, String supElem) {
		super("The <" + (supElem != null ? supElem : "unknown") +
				"> type doesn't support the nested \"" +
				(elem != null ? elem : "unknown") + "\" element.", elem);
		this.element = supElem;
	}

	public String getSuperElement() {
		return element;
	}
	
}
