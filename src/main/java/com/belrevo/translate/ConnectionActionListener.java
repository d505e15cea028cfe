/*
 * Implemented by the dialog's context; picking a device calls it with action 2 and an empty
 * string.
 */
package com.belrevo.translate;

public interface ConnectionActionListener {
	void performAction(int action, String text);
}
