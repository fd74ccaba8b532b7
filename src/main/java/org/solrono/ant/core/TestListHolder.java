package org.solrono.ant.core;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Vector;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.selectors.SelectorUtils;

/**
 * Collects class names from file sets, in the order found and each once.
 */
public class TestListHolder {

	private Project project = null;

	private AntClassLoader loader = null;

	private Vector names = new Vector();

	public TestListHolder(Project project, AntClassLoader loader) {
		this.project = project;
		this.loader = loader;
	}

	/**
	 * The pattern is matched as an Ant path with '.' between packages, so "**.*Test" keeps every
	 * class ending in Test.
	 */
	public void addTestNames(FileSet fileSet, String extension, String pattern, boolean onlyTests) {
		String path = pattern.replace('.', File.separatorChar);
		String[] files = fileSet.getDirectoryScanner(project).getIncludedFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].endsWith(extension)) {
				String file = files[i].substring(0, files[i].length() - extension.length());
				String name = file.replace('\\', '.').replace('/', '.');
				if (SelectorUtils.matchPath(path, name.replace('.', File.separatorChar))
						&& (!onlyTests || isTest(name)) && !names.contains(name)) {
					names.addElement(name);
				}
			}
		}
	}

	/**
	 * Test is looked up through the loader, which takes solrono.* from its own class path.
	 */
	private boolean isTest(String name) {
		try {
			Class test = loader.loadClass("solrono.framework.Test");
			Class c = loader.loadClass(name);
			return test.isAssignableFrom(c) && !c.isInterface()
					&& !Modifier.isAbstract(c.getModifiers());
		} catch (ClassNotFoundException ex) {
			throw new BuildException("Can't load class " + name, ex);
		} catch (LinkageError ex) {
			throw new BuildException("Can't load class " + name, ex);
		}
	}

	public String getTestsList(char separator) {
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				list.append(separator);
			}
			list.append(names.elementAt(i));
		}
		return list.toString();
	}

}
