/*
 * Ant task that builds a list of test names and stores it, joined by a separator, in a named
 * project property. execute first puts the WTK CLDC and MIDP API jars, the solrono library and any
 * appjar on one classpath, then creates a random temporary application directory. Without appjar,
 * class-type test elements are added to the classpath and source-type ones are compiled into the
 * application directory's bin folder. A class loader built over that classpath then lets
 * TestListHolder scan either the appjar or each active element for matching names.
 */
package org.solrono.ant.taskdefs;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import solrono.framework.Test;
import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.ZipFileSet;
import org.apache.tools.ant.util.ClasspathUtils;
import org.apache.tools.ant.util.LoaderUtils;
import org.solrono.ant.core.TestListHolder;
import org.solrono.ant.core.Utility;

/**
 * 
 * Constructs test list to be run.
 * Contains nested elements <testdir>, <testjar> and <compiler>.
 * Runs Compiler task for source test directories if appjar attribute is not set.
 */
public class TestListTask extends Task {

	public static final char DEFAULT_TESTS_SEPARATOR = ',';
	
	/**
	 * Dots are stripped when naming API jars, so these defaults give cldcapi11.jar and
	 * midpapi20.jar.
	 */
	public static final String DEFAULT_CONFIGURATION = "1.1";
	public static final String DEFAULT_PROFILE = "2.0";

	private String property = null;

	private char separator = DEFAULT_TESTS_SEPARATOR;
	
	private String config = DEFAULT_CONFIGURATION;

	private String profile = DEFAULT_PROFILE;

	/**
	 * Filled lazily by getTempDir when no tmpdir attribute was given.
	 */
	private File tmpDir = null;
	
	private File wtkHome = null;
	
	/**
	 * Task-level pattern: it is copied to the implicit element and used when scanning appjar; when
	 * it is null, defaultPattern applies.
	 */
	private String pattern = null;

	private String defaultPattern = TestElement.DEFAULT_PATTERN;

	/**
	 * Owns the classpath and the class loader built from it; every classpath change in this task
	 * goes through it.
	 */
	private ClasspathUtils.Delegate cpDelegate = null;

	/**
	 * Created once in setCPClassLoader and kept for the rest of the task.
	 */
	private AntClassLoader loader = null;

	private TestListHolder testListHolder = null;

	private boolean onlyTests = true;

	/**
	 * Holds the nested testdir/testjar elements and the implicit one; as a HashSet, its iteration
	 * order need not follow declaration order.
	 */
	private Set tests = null;

	/**
	 * Created through createTestDir or createTestJar, so it is already in tests as soon as
	 * testdir, testjar or testtype is set.
	 */
	private TestElement implicitTest = null;
	
	private Compiler compiler = null;

	/**
	 * When set, it replaces all test elements: it goes on the classpath and is the only thing
	 * scanned.
	 */
	private File appJar = null;
	
	/**
	 * Cached location of the solrono library, found by getMULib.
	 */
	private File MULib = null;

	/**
	 * Random working directory under the temp dir, made by initAppDir; default compiler output
	 * goes to its bin subfolder.
	 */
	private File appDir = null;

	public TestListTask() {
		tests = new HashSet();
		cpDelegate = ClasspathUtils.getDelegate(this);
	}

	/**
	 * Every location this task adds goes through here; when the delegate has no Path yet, its
	 * createClasspath result is used instead.
	 */
	private Path getClasspath() {
		Path classpath = cpDelegate.getClasspath();
		if (classpath != null) {
			return classpath;
		} else {
			return cpDelegate.createClasspath();
		}
	}

	public void execute() throws BuildException {
		// The result is delivered only as a project property, so that property is required.
		Utility.assertRequiredAttribute(property, "property", getTaskType());

		log(getTaskType() + " task started", Project.MSG_VERBOSE);

		// API jars and the solrono library go on first, so the compile step below builds against
		// them.
		addDefaultClasspath();

		// Must run before compile, which places default output under appDir.
		initAppDir();
		
		if (appJar == null) {
			// no application archive set explicitly.
	
			// add testjar or testdir explicit test holder
			addImplicitTest();

			// add test archives to classpath 
			addTestsToClasspath();

			// compile testdirs into temporary directory
			compile();
		} else if (implicitTest != null || tests.size() > 0) {
			// Elements are ignored, not rejected. implicitTest counts here, since any of testdir,
			// testjar or testtype makes it non-null.
			log("As appjar attribute is set <testdir>,<testjar> nested tags " +
				"and testdir, testjar, testtype attributes of <" + getTaskType() +
				"> are ignored.", Project.MSG_WARN);
		}

		// set classloader to cp
		setCPClassLoader();

		// Needs the loader from setCPClassLoader, so every classpath addition must already be
		// made.
		calculateTestList();

		getProject().setProperty(property, testListHolder.getTestsList(separator));
	}

	/**
	 * Adds only active class-type elements: the directory for a testdir, the archive itself for a
	 * testjar.
	 */
	private void addTestsToClasspath() {
		Iterator it = tests.iterator();
		while (it.hasNext()) {
			TestElement element = (TestElement) it.next();
			if (element.shouldUse(this) && element.getType().getIndex() == TestType.CLASS) {
				FileSet fileSet = element.getFileSet();
				File file = null;
				// TestJar is a ZipFileSet, so its location is its src archive; a TestDir
				// contributes its base directory.
				if (fileSet instanceof ZipFileSet) {
					file = ((ZipFileSet) fileSet).getSrc(getProject());
				} else {
					file = fileSet.getDir(getProject());
				}
				
				getClasspath().setLocation(file);

				log("tests under " + file.getAbsolutePath() + " added to classpath", Project.MSG_VERBOSE);
			}
		}
	}

	/**
	 * The task-level pattern replaces the element's only when it is set, but onlyTests is always
	 * copied, so the task's value, true by default, wins.
	 */
	private void addImplicitTest() {
		if (implicitTest != null) {
			if (pattern != null) {
				implicitTest.setPattern(pattern);
			}
			implicitTest.setOnlyTests(onlyTests);

			tests.add(implicitTest);
			
			log("Implicit test added.", Project.MSG_VERBOSE);
		}
	}

	/**
	 * Collects the active source-type elements; if there are none, no compiler is made and no
	 * directory is created.
	 */
	private void compile() {
		// collect source test elements and compile them into temporary directory.
		Set filesets = new HashSet();
		Iterator it = tests.iterator();
		while (it.hasNext()) {
			TestElement element = (TestElement) it.next();
			if (element.shouldUse(this) && element.getType().getIndex() == TestType.SOURCE) {
				filesets.add(element.getFileSet());
			}
		}

		if (filesets.size() > 0) {
			Compiler javac = getCompiler();
			// With no destdir, classes go to appDir/bin and are deleted at JVM exit by default; an
			// explicit destdir is kept unless delonexit was set on the compiler.
			if (javac.getDestdir() == null) {
				log("compiler destination directory not specified.", Project.MSG_VERBOSE);
				// create destination directory
				File dir = new File(appDir, "bin");
				if (!dir.exists() && !dir.mkdir()) {
					throw new BuildException("Error creating directory " + dir.getAbsolutePath());
				}
				
				javac.setDestdir(dir);
				log("compiler destination directory set to " + dir.getAbsolutePath(), Project.MSG_VERBOSE);
				
				if (!javac.wasDelOnExitSet()) {
					javac.setDelOnExit(true);
				}
			} else {
				if (!javac.wasDelOnExitSet()) {
					javac.setDelOnExit(false);
				}
			}

			// compile source test directories to destination directory
			// with according classpath

			javac.init(filesets, getClasspath());
			javac.execute();
			
			// add classes folder to cp
			getClasspath().setLocation(javac.getDestdir());
			
			log ("Compiled classes directory " + javac.getDestdir().getAbsolutePath() +
					" added to classpath and libs.", Project.MSG_VERBOSE);
			// removeDirTree only schedules deletion at JVM exit, so the classes stay usable for
			// the rest of the build.
			if (javac.isDelOnExit()) {
				removeDirTree(javac.getDestdir());
			}
		}
	}

	/**
	 * Wraps appjar for scanning: a directory becomes a plain FileSet rooted there, and a file
	 * becomes a ZipFileSet over it.
	 */
	private FileSet createFileSet(File file) {
		Utility.assertExists(file, "");
		FileSet fileSet = null;
		if (file.isDirectory()) {
			fileSet = new FileSet();
			fileSet.setDir(file);
		} else {
			ZipFileSet archiveSet = new ZipFileSet();
			archiveSet.setSrc(file);
			fileSet = archiveSet;
		}
		// Set explicitly because these sets are made outside Ant's element creation.
		fileSet.setProject(getProject());
		return fileSet;
	}

	public void setTmpDir(File dir) {
		Utility.assertDirectory(dir, "tmpdir");
		tmpDir = dir;
	}

	public void setWtkHome(File dir) {
		Utility.assertDirectory(dir, "wtkhome");
		wtkHome = dir;
	}

	/**
	 * Tries the tmpdir attribute, then the tmp.dir Ant property, then java.io.tmpdir. Each
	 * candidate goes through setTmpDir's check, and the first one found is stored in tmpDir so
	 * later calls skip the lookup.
	 */
	private File getTempDir() {
		if (tmpDir == null) {
			
			String prop = getProject().getProperty("tmp.dir");
			if (prop != null) {
				setTmpDir(new File(prop));
			}
		}

		if (tmpDir == null) {
			String dir = System.getProperty("java.io.tmpdir");
			if (dir != null) {
				setTmpDir(new File(dir));
			}
		}

		if (tmpDir == null) {
			throw new BuildException("Can't find java.io.tmpdir java system property.\n" +
					"Please, specify temporary dir either as \"tempdir\" attribute of <"+ getTaskType() + "> " +
					"or " + "tmp.dir" + " ant property.");
		}
		return tmpDir;
	}

	/**
	 * Picks names mu0 to mu99998 under the temp dir, for example mu4217 when nextInt returns 4217,
	 * and retries until the name does not exist yet.
	 */
	private void initAppDir() {

		File dir = null;
		Random random = new Random();

		while (dir == null || dir.exists()) {
			dir = new File(getTempDir(), "mu" + random.nextInt(99999));
		}
		
		if (!dir.mkdir()) {
			throw new BuildException("Error creating directory " + dir.getAbsolutePath());
		}
		// File.deleteOnExit can remove the directory only once it is empty; the bin subtree is
		// scheduled separately in compile when delonexit holds.
		dir.deleteOnExit();

		appDir = dir;
		
		log ("appDir set to " + appDir.getAbsolutePath(), Project.MSG_VERBOSE);
	}
	
	private void removeDirTree(File dir) {
		// Each directory is registered before its children. deleteOnExit runs in reverse order of
		// registration, so the children go first and the emptied directory after them.
		dir.deleteOnExit();
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = files.length - 1; i >= 0; i--) {
			if (files[i].isDirectory()) {
				removeDirTree(files[i]);
			} else {
				files[i].deleteOnExit();
			}
		}
	}
	
	/**
	 * Adds WTK API jars for the chosen config and profile, the solrono library and appjar.
	 */
	private void addDefaultClasspath() {
		// With config 1.1 and profile 2.0 this yields <wtkhome>/lib/cldcapi11.jar and
		// <wtkhome>/lib/midpapi20.jar.
		File libdir = new File(getWtkHome(), "lib");
		getClasspath().setLocation(new File(libdir, "cldcapi" + config.replaceAll("\\.", "") + ".jar"));
		getClasspath().setLocation(new File(libdir, "midpapi" + profile.replaceAll("\\.", "") + ".jar"));

		getClasspath().setLocation(getMULib());
		
		if (appJar != null) {
			getClasspath().setLocation(appJar);
		}
		
		log("default classpath added: " + getClasspath(), Project.MSG_VERBOSE);
	}

	public void setClassPath(Path classpath) {
		cpDelegate.setClasspath(classpath);
	}

	public Path createClassPath() {
		return cpDelegate.createClasspath();
	}
	
	/**
	 * Scans appjar alone, for .class names with the task pattern, or else each active element, for
	 * .class or .java names according to its type and with its own pattern.
	 */
	private void calculateTestList() {

		// A new holder is made on each run and uses the loader built in setCPClassLoader.
		testListHolder = new TestListHolder(getProject(), loader);
		
		if (appJar != null) {
			testListHolder.addTestNames(createFileSet(appJar), ".class", getPattern(pattern), onlyTests);
		} else {
			Iterator it = tests.iterator();
			while (it.hasNext()) {
				TestElement element = (TestElement) it.next();
				if (element.shouldUse(this)) {				
					testListHolder.addTestNames(element.getFileSet(),
						element.getType().getIndex() == TestType.CLASS ?
								".class" : ".java",
						getPattern(element.getPattern()),
						element.isOnlyTests());
				}
			}
		}
		
		log("Test list calculated: " + testListHolder.getTestsList(TestListTask.DEFAULT_TESTS_SEPARATOR), Project.MSG_VERBOSE);
	}

	private void setCPClassLoader() {

		// Built only once; if the classpath changes later, the first loader is still used.
		if (loader == null) {
			loader = (AntClassLoader) cpDelegate.getClassLoader();

			final ClassLoader cl = getClass().getClassLoader();
			if (cl != Project.class.getClassLoader()) {
				loader.setParent(cl);
			}

			// mome and solrono classes come from this loader, not the parent; org.solrono is
			// taken from the parent.
			loader.addLoaderPackageRoot("mome.");
			loader.addLoaderPackageRoot("solrono.");
			
			loader.setParent(getClass().getClassLoader());
			// Child-first lookup: classes on the test classpath win over same-named parent
			// classes, except for the roots added around this line.
			loader.setParentFirst(false);
			loader.addJavaLibraries();
			loader.addSystemPackageRoot("org.solrono");
			log("Using CLASSPATH " + loader.getClasspath(), Project.MSG_VERBOSE);
		}
	}

	/**
	 * Ant calls this for a nested <compiler>, and a second one is rejected; getCompiler also uses
	 * it to make a default compiler when none was declared.
	 */
	public Compiler createCompiler() {
		if (compiler != null) {
			throw new BuildException("only one <compiler> nested element of <" + getTaskType() +"> can be specified.");
		}
		compiler = new Compiler(getProject(), getTaskName());
		return compiler;
	}

	private Compiler getCompiler() {
		if (compiler == null) {
			compiler = createCompiler();
		}
		return compiler;
	}

	public void setDefPattern(String defPattern) {
		Utility.assertNotEmpty(defPattern, "defpattern", getTaskType());
		this.defaultPattern = defPattern;
	}

	public void setPattern(String pattern) {
		Utility.assertNotEmpty(pattern, "pattern", getTaskType());
		this.pattern = pattern;
	}
	
	/**
	 * testdir and testjar exclude each other; testdir and testtype share one TestDir, so they may
	 * be set in either order.
	 */
	public void setTestDir(File dir) {
		Utility.assertDirectory(dir, "testdir");
		if (implicitTest != null && implicitTest instanceof ZipFileSet) {
			throw new BuildException("only one of testdir or testjar attributes of <" +
					getTaskType() +	"> can be set.");
		}
		if (implicitTest == null) {
			implicitTest = createTestDir();
		}
		((TestDir) implicitTest).setDir(dir);
	}

	/**
	 * Fails if a TestDir already exists, including one created by testtype.
	 */
	public void setTestJar(File jar) {
		Utility.assertFile(jar, "testjar");
		if (implicitTest != null && !(implicitTest instanceof ZipFileSet)) {
			throw new BuildException("only one of testdir or testjar of attributes <" +
					getTaskType() +	"> can be set.");
		}
		if (implicitTest == null) {
			implicitTest = createTestJar();
		}
		((ZipFileSet) implicitTest).setSrc(jar);
	}

	public void setTestType(TestType type) {
		if (implicitTest != null && implicitTest instanceof ZipFileSet) {
			throw new BuildException("testtype can only be set with testdir.");
		}
		if (implicitTest == null) {
			implicitTest = createTestDir();
		}
		((TestDir) implicitTest).setType(type);
	}
	
	public void setAppJar(File appJar) {
		Utility.assertFile(appJar, "appjar");
		this.appJar = appJar;
	}

	/**
	 * The element's pattern wins; null yields defaultPattern, which is TestElement.DEFAULT_PATTERN
	 * unless defpattern was set.
	 */
	public String getPattern(String elementPattern) {
		if (elementPattern != null) {
			return elementPattern;
		}
		return defaultPattern;
	}

	private File getMULib() {
		if (MULib == null) {
			// Jar or directory holding solrono.framework.Test; looked up once and cached.
			MULib = LoaderUtils.getClassSource(Test.class);
			if (MULib != null) {
				log ("solrono library jar found : " + MULib.getAbsolutePath(), Project.MSG_VERBOSE);
			}
		}
		if (MULib == null) {
			throw new BuildException("Sorry! Can't find solrono-ant.jar library.");
		}
		return MULib;
	}
	
	/**
	 * Registers the element in tests at once, which is how the implicit TestDir also ends up
	 * there.
	 */
	public TestDir createTestDir() {
		TestDir dir = new TestDir();
		dir.setProject(getProject());
		tests.add(dir);
		return dir;
	}

	public TestJar createTestJar() {
		TestJar jar = new TestJar();
		jar.setProject(getProject());
		tests.add(jar);
		return jar;
	}

	public void setOnlyTests(boolean onlyTests) {
		this.onlyTests = onlyTests;
	}

	public void setProperty(String prop) {
		Utility.assertNotEmpty(prop, "property", getTaskType());
		property = prop;
	}

	/**
	 * Used only for the property value; the verbose log always joins with a comma.
	 */
	public void setSeparator(char separator) {
		this.separator = separator;
	}

	/**
	 * Tries the wtkhome attribute, then the wtk.home property, then the WTK_HOME environment
	 * variable; the first one found is cached in wtkHome.
	 */
	private File getWtkHome() {
		if (wtkHome == null) {
			
			String prop = getProject().getProperty("wtk.home");
			if (prop != null) {
				setWtkHome(new File(prop));
			}
		}

		if (wtkHome == null) {
			String dir = System.getenv("WTK_HOME");
			if (dir != null) {
				setWtkHome(new File(dir));
			}
		}

		if (wtkHome == null) {
			throw new BuildException("Please, specify \"wtk.home\" dir either as wtkhome attribute of <"+ getTaskType() + "> " +
					"or " + "wtk.home" + " property or " + "WTK_HOME" + " environment variable.");
		}

		return wtkHome;
	}

	/**
	 * Dots are stripped when the CLDC jar is named, so 1.0 maps to cldcapi10.jar.
	 */
	public void setConfig(String config) {
		Utility.assertNotEmpty(config, "config", getTaskType());
		this.config = config;
	}

	public void setProfile(String profile) {
		Utility.assertNotEmpty(profile, "profile", getTaskType());
		this.profile = profile;
	}

}
