package org.solrono.ant.taskdefs;

import java.util.Iterator;
import java.util.Set;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Javac;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;

/**
 * Nested compiler element: javac with its attributes plus delonexit, which marks the compiled
 * classes for deletion when the build ends.
 */
public class Compiler extends Javac {

	private boolean delOnExit = false;

	private boolean delOnExitSet = false;

	public Compiler(Project project, String taskName) {
		setProject(project);
		setTaskName(taskName);
	}

	public boolean isDelOnExit() {
		return delOnExit;
	}

	public void setDelOnExit(boolean delOnExit) {
		this.delOnExit = delOnExit;
		delOnExitSet = true;
	}

	public boolean wasDelOnExitSet() {
		return delOnExitSet;
	}

	/**
	 * The directory of each file set becomes a source directory.
	 */
	public void init(Set fileSets, Path classpath) {
		Iterator it = fileSets.iterator();
		while (it.hasNext()) {
			FileSet fileSet = (FileSet) it.next();
			createSrc().setLocation(fileSet.getDir(getProject()));
		}
		setClasspath(classpath);
	}

}
