/*
 * Common contract for controls that expose a tag, a message string and a pushed state.
 */
package app.ui.controls;

public interface TaggedMessage {
	Object getTag();

	void setPushed(boolean pushed);

	String getMensaje();
}
