package com.calneria.kenya.gui.syntaxHighlight;

import java.awt.Color;

import org.syntax.jedit.SyntaxStyle;
import org.syntax.jedit.SyntaxUtilities;
import org.syntax.jedit.tokenmarker.Token;

/**
 * The syntax styles both editors start with and that the options dialog's Reset restores.
 */
public class KenyaDefaults {

	/**
	 * A new array, indexed by token id, so each editor can be given one of its own: keywords
	 * (index 6) bold blue, strings (3) dark red, comments (1) green italic; the other token kinds
	 * keep the jEdit defaults.
	 */
	public static SyntaxStyle[] getKenyaSyntaxStyles() {
		SyntaxStyle[] styles = SyntaxUtilities.getDefaultSyntaxStyles();
		styles[Token.KEYWORD1] = new SyntaxStyle(new Color(0x000099), false, true);
		styles[Token.LITERAL1] = new SyntaxStyle(new Color(0xa31515), false, false);
		styles[Token.COMMENT1] = new SyntaxStyle(new Color(0x3f7f5f), true, false);
		return styles;
	}
}
