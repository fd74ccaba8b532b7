/*
 * Checks the JAD attribute model. Loading reads "key: value" lines from text or manifest
 * attributes into typed fields such as version, MIDlet and push entries, and saving writes them
 * back. Saving checks the required attributes before it writes anything, and a failed load or save
 * closes the stream it was given. Adding one JAD to another replaces entries with the same number.
 */
package org.solrono.ant.jad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JADTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The version and push lines carry trailing spaces to test trimming, and the push URL holds a
	 * colon of its own.
	 */
	private static final String TEXT = "MIDlet-Name: Demo\n" + "MIDlet-Vendor: Solrono\n"
			+ "MIDlet-Version: 1.0.2 \n" + "MIDlet-Jar-URL: demo.jar\n" + "MIDlet-Jar-Size: 1024\n"
			+ "MIDlet-1: Demo,/demo.png,demo.DemoMIDlet\n"
			+ "MIDlet-Push-1: socket://:5000,demo.DemoMIDlet,*\n";

	private static JAD load(String text) throws Exception {
		JAD jad = new JAD();
		jad.load(new StringReader(text));
		return jad;
	}

	private static String[] sortedLines(String text) {
		// Whitespace around each newline is dropped and the lines are sorted, since the compare
		// ignores line order.
		String[] lines = text.trim().split("\\s*\n\\s*");
		Arrays.sort(lines);
		return lines;
	}

	@Test
	public void loadsAndSavesBack() throws Exception {
		JAD jad = load(TEXT);
		// The trailing space after 1.0.2 is trimmed on load.
		assertEquals("1.0.2", jad.getVersion());
		assertEquals("demo.DemoMIDlet", jad.getMIDlet(1).getClassName());
		assertEquals("socket://:5000", jad.getPush(1).getConURL());
		// MIDlet-1 goes into the MIDlet entries, not the plain properties.
		assertNull(jad.getAppProperty("MIDlet-1"));

		StringWriter out = new StringWriter();
		jad.save(out);
		assertEquals(Arrays.asList(sortedLines(TEXT.replace(": ", ":").replace(" \n", "\n"))),
				Arrays.asList(sortedLines(out.toString())));
	}

	@Test
	public void saveWithoutARequiredAttributeFails() throws Exception {
		JAD jad = load(TEXT.replace("MIDlet-Jar-Size: 1024\n", ""));
		StringWriter out = new StringWriter();
		try {
			jad.save(out);
			fail();
		} catch (IllegalStateException ex) {
			assertEquals("Required Attribute MIDlet-Jar-Size is not set.", ex.getMessage());
		}
		// The check fails before anything reaches the writer.
		assertEquals("", out.toString());

		// A file keeps what it held, and a stream passed in is closed all the same.
		File file = folder.newFile("app.jad");
		Files.write(file.toPath(), TEXT.getBytes("UTF-8"));
		FileOutputStream stream = new FileOutputStream(folder.newFile("other.jad"));
		try {
			// The failed save leaves the file holding TEXT as it was.
			jad.save(file, "UTF-8");
			fail();
		} catch (IllegalStateException expected) {
		}
		try {
			// The failed save still closes the stream, so the later write(0) throws IOException.
			jad.save(stream, "UTF-8");
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(TEXT, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		try {
			stream.write(0);
			fail("the stream is still open");
		} catch (IOException closed) {
		}
	}

	@Test
	public void anInvalidLineFailsTheLoadAndClosesTheReader() throws Exception {
		StringReader in = new StringReader("MIDlet-Name: Demo\nno colon\n");
		try {
			new JAD().load(in);
			fail();
		} catch (IllegalArgumentException ex) {
			// The message ends with the bad line as it was read.
			assertEquals("invalid line in jad file no colon", ex.getMessage());
		}
		try {
			// The failed load has closed the reader, so read throws IOException.
			in.read();
			fail("the reader is still open");
		} catch (IOException closed) {
		}
	}

	@Test
	public void addReplacesEntriesAtTheSameNumber() throws Exception {
		JAD jad = load(TEXT);
		JAD other = new JAD();
		// Values set on other (version, MIDlets 1 and 2) replace or add; those it leaves unset
		// (name, push 1) keep the loaded ones.
		other.setVersion("2.0");
		other.setMIDlet(2, new MIDletInfo("Two", "", "demo.Two"));
		other.setMIDlet(1, new MIDletInfo("One", "", "demo.One"));
		jad.add(other);
		assertEquals("2.0", jad.getVersion());
		assertEquals("Demo", jad.getName());
		assertEquals("demo.One", jad.getMIDlet(1).getClassName());
		assertEquals("demo.Two", jad.getMIDlet(2).getClassName());
		assertEquals("socket://:5000", jad.getPush(1).getConURL());
	}

	@Test
	public void addMIDletReusesAGap() {
		JAD jad = new JAD();
		jad.setMIDlet(1, new MIDletInfo("A", null, "a.A"));
		jad.setMIDlet(3, new MIDletInfo("C", null, "c.C"));
		MIDletInfo b = new MIDletInfo("B", null, "b.B");
		// addMIDlet takes the lowest free number, 2, between 1 and 3; the next one goes to 4.
		jad.addMIDlet(b);
		assertEquals(2, jad.indexOfMIDlet(b));
		jad.addMIDlet(new MIDletInfo("D", null, "d.D"));
		// A MIDlet property is "name,icon,class", and the null icon is written as an empty field.
		assertEquals("D,,d.D", jad.getMIDletProperties().getProperty("MIDlet-4"));
	}

	@Test
	public void loadsAManifest() throws Exception {
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.putValue(JAD.NAME, "Demo");
		main.putValue("MIDlet-1", "Demo,,demo.DemoMIDlet");
		JAD jad = new JAD();
		// Loading a Manifest reads its main attributes the way text lines are read.
		jad.load(manifest);
		assertEquals("Demo", jad.getName());
		assertEquals("demo.DemoMIDlet", jad.getMIDlet(1).getClassName());
	}

}
