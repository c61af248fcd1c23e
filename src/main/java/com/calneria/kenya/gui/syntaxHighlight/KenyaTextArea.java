package com.calneria.kenya.gui.syntaxHighlight;

import java.awt.Color;

import org.syntax.jedit.JEditTextArea;

/**
 * Shell until issue 6 (editor area and options) fills it: a plain jEdit text area.
 */
public class KenyaTextArea extends JEditTextArea {

	public KenyaTextArea() {
	}

	public KenyaTextArea(int language) {
	}

	public void append(String text) {
		setText(getText() + text);
	}

	public void addLineHighlight(int line, Color color) {
	}

	public void removeLineHighlight(int line) {
	}

	public void removeAllLineHighlights() {
	}

	public void setBreakpoint(int line) {
	}

	public void removeBreakpoint(int line) {
	}

	public void clearBreakpoints() {
	}

	public int getTabSize() {
		return 2;
	}

	public void setTabSize(int size) {
	}

	public int getFontSize() {
		return getPainter().getFont().getSize();
	}

	public void setFontSize(int size) {
	}
}
