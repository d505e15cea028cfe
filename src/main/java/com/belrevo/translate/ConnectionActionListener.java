package com.belrevo.translate;

public interface ConnectionActionListener {
	void performAction(int result, String tips);
}
