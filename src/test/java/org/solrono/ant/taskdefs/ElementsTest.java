/*
 * Checks small task elements. RunnerType maps "midlet" to a runner class that has no formatters. A
 * ShouldUseElement reads its if and unless attributes as project property names, and the two
 * unsupported-attribute and -element exceptions build their messages, filling null names with
 * "unknown".
 */
package org.solrono.ant.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.junit.Test;

public class ElementsTest {

	@Test
	public void runnerTypeShouldUseAndExceptions() {
		RunnerType runner = new RunnerType();
		runner.setValue("midlet");
		assertEquals("solrono.runner.MIDletTestRunner", runner.getRunnerClassName());
		assertFalse(runner.supportsFormatters());

		Task task = new Task() {
		};
		task.setProject(new Project());
		ShouldUseElement element = new ShouldUseElement();
		element.setIf("on");
		element.setUnless("off");
		// Until the if property is set, the element is not used.
		assertFalse(element.shouldUse(task));
		task.getProject().setProperty("on", "");
		// Any value, even "", counts as set.
		assertTrue(element.shouldUse(task));
		task.getProject().setProperty("off", "");
		// Once unless is also set, it wins over if.
		assertFalse(element.shouldUse(task));

		assertEquals("The <testlist> type doesn't support the \"x\" attribute.",
				new UnsupportedAttributeException("x", "testlist").getMessage());
		// Null names appear as "unknown" in the message, and the super element stays null.
		UnsupportedElementException ex = new UnsupportedElementException(null, null);
		assertEquals("The <unknown> type doesn't support the nested \"unknown\" element.",
				ex.getMessage());
		assertEquals(null, ex.getSuperElement());
	}

}
