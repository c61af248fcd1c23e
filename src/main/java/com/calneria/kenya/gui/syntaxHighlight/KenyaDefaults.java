package com.calneria.kenya.gui.syntaxHighlight;

import org.syntax.jedit.SyntaxStyle;
import org.syntax.jedit.SyntaxUtilities;

/**
 * Shell until issue 6 (editor area and options) fills it: the jEdit default styles.
 */
public class KenyaDefaults {

	public static SyntaxStyle[] getKenyaSyntaxStyles() {
		return SyntaxUtilities.getDefaultSyntaxStyles();
	}
}
