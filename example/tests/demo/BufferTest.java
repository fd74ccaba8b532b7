/*
 * Appends one char to "a" and checks that the length becomes 2.
 */
package demo;

public class BufferTest extends BaseTest {

	public void testAppend() {
		StringBuffer buffer = new StringBuffer("a");
		buffer.append('b');
		check(buffer.length() == 2);
	}
}
