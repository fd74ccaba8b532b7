/*
 * Runs targets from a test build file whose testlist task fills the "list" property from sources,
 * classes or jars. The fixture classes show which ones count as tests: a concrete class
 * implementing Test, or extending an abstract one that does, is kept, while an abstract class or a
 * class that is not a Test is kept only when onlytests is off.
 */
package org.solrono.ant.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestListTaskTest {

	private static final String BUILD_FILE = "src/test/resources/testlist/build.xml";

	@Rule
	public TemporaryFolder out = new TemporaryFolder();

	private Project project;

	@Before
	public void setUp() {
		project = new Project();
		// User properties are set before the build file is parsed so its paths resolve against
		// them.
		project.setUserProperty("wtk.home", new File("target/wtk").getAbsolutePath());
		project.setUserProperty("solrono.classes", new File("target/classes").getAbsolutePath());
		project.setUserProperty("out", out.getRoot().getAbsolutePath());
		project.init();
		// Surefire's basedir system property would otherwise win over the build file's folder.
		project.setUserProperty("basedir", new File(BUILD_FILE).getAbsoluteFile().getParent());
		ProjectHelper.configureProject(project, new File(BUILD_FILE));
	}

	/** The list in sorted order: elements are kept in a HashSet, files come in scan order. */
	private String list(String target) {
		project.executeTarget(target);
		// The list property is comma-separated.
		String[] names = project.getProperty("list").split(",");
		Arrays.sort(names);
		return String.join(",", names);
	}

	private void assertFails(String target, String message) {
		try {
			project.executeTarget(target);
			fail(target + " should fail");
		} catch (BuildException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains(message));
		}
	}

	@Test
	public void sourceDirIsCompiledAndListed() {
		// AbstractTest is dropped as abstract and Helper as not a Test, while BTest counts through
		// its abstract parent.
		assertEquals("p.ATest,p.sub.BTest", list("src"));
	}

	@Test
	public void classDirWithTypeWrittenOut() {
		assertEquals("p.ATest,p.sub.BTest", list("class"));
	}

	@Test
	public void testJar() {
		assertEquals("p.ATest,p.sub.BTest", list("jar"));
	}

	@Test
	public void appJarWithPatternOfOnePackage() {
		// The pattern covers one package, so p.sub.BTest is left out.
		assertEquals("p.ATest", list("appjar"));
	}

	@Test
	public void onlyTestsOffKeepsEveryClass() {
		// With onlytests off every class is listed, abstract and helper ones included.
		assertEquals("p.ATest,p.AbstractTest,p.Helper,p.sub.BTest", list("all-classes"));
	}

	@Test
	public void ifAndUnlessChooseTheElement() {
		// Without use.dir, the if and unless attributes choose the element that lists p.sub;
		// setting use.dir switches to the one that lists p.
		assertEquals("p.sub.BTest", list("if-unless"));
		project.setProperty("use.dir", "");
		assertEquals("p.ATest", list("if-unless"));
	}

	@Test
	public void errors() {
		// Messages are matched in part: a missing property attribute, then testdir and testjar
		// given together.
		assertFails("no-property", "\"property\" attribute of <testlist>");
		assertFails("dir-and-jar", "only one of testdir or testjar");
	}

}
