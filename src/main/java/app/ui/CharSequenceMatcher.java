/*
 * Tests whether the range from start to end of a character sequence matches some rule.
 */
package app.ui;

public interface CharSequenceMatcher {
	boolean matches(CharSequence target, int start, int end);
}
