package com.calneria.kenya.gui.syntaxHighlight;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.KeywordMap;
import org.syntax.jedit.SyntaxDocument;
import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.TextAreaPainter;
import org.syntax.jedit.tokenmarker.CTokenMarker;
import org.syntax.jedit.tokenmarker.JavaTokenMarker;
import org.syntax.jedit.tokenmarker.Token;

/**
 * The editor of the Kenya and Java tabs: a jEdit text area with a document of its own that
 * colours Kenya (language 1, the default) or Java (language 2), and marks lines with a background
 * colour (errors, the interpreter's current line) or a breakpoint frame. Line numbers given to
 * the highlight, breakpoint and scrollTo methods are 1-based, as the lexer and the interpreter
 * report them.
 */
public class KenyaTextArea extends JEditTextArea {

	/** Background colours by 1-based line. Written by the interpreter thread too. */
	private final Map<Integer, Color> lineHighlights = new ConcurrentHashMap<Integer, Color>();
	/** 1-based lines holding a breakpoint. */
	private final Set<Integer> breakpoints = ConcurrentHashMap.newKeySet();

	public KenyaTextArea() {
		this(1);
	}

	public KenyaTextArea(int language) {
		super(defaults());
		setTokenMarker(language == 2 ? new JavaTokenMarker() : new CTokenMarker(false, kenyaKeywords()));
		getPainter().addCustomHighlight(new LineMarks());
	}

	/**
	 * jEdit's shared defaults hold one document and one style array for every text area; each
	 * area here gets new ones.
	 */
	private static TextAreaDefaults defaults() {
		TextAreaDefaults defaults = TextAreaDefaults.getDefaults();
		defaults.document = new SyntaxDocument();
		defaults.styles = KenyaDefaults.getKenyaSyntaxStyles();
		return defaults;
	}

	/**
	 * Kenya's reserved words, sorted like jEdit's Java keywords: statements as KEYWORD1, the
	 * built-in functions as KEYWORD2, types as KEYWORD3 and the literal words as LITERAL2.
	 */
	private static KeywordMap kenyaKeywords() {
		KeywordMap map = new KeywordMap(false);
		for (String k : new String[] { "const", "print", "println", "if", "else", "while", "return", "switch", "case",
				"break", "default", "for", "to", "step", "decreasing", "assert", "new" })
			map.add(k, Token.KEYWORD1);
		for (String k : new String[] { "arraycopy", "sin", "cos", "tan", "asin", "acos", "atan", "sqrt", "log", "exp",
				"random", "round", "abs", "floor", "ceil", "read", "readInt", "readDouble", "readString", "readChar",
				"isEOF", "drawBox", "drawTriangle", "drawEllipse", "drawLine", "drawString", "clear", "setColour",
				"setBgColour", "fill" })
			map.add(k, Token.KEYWORD2);
		for (String k : new String[] { "boolean", "char", "int", "double", "String", "void", "class" })
			map.add(k, Token.KEYWORD3);
		for (String k : new String[] { "true", "false", "null" })
			map.add(k, Token.LITERAL2);
		return map;
	}

	public void append(String text) {
		try {
			getDocument().insertString(getDocumentLength(), text, null);
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addLineHighlight(int line, Color color) {
		lineHighlights.put(line, color);
		getPainter().repaint();
	}

	public void removeLineHighlight(int line) {
		lineHighlights.remove(line);
		getPainter().repaint();
	}

	public void removeAllLineHighlights() {
		lineHighlights.clear();
		getPainter().repaint();
	}

	/**
	 * Scrolls so that the 1-based line and the column on it are in view.
	 */
	public boolean scrollTo(int line, int column) {
		return super.scrollTo(line - 1, column);
	}

	/**
	 * jEdit's own scrolling to the caret, on its 0-based lines.
	 */
	public boolean scrollToCaret() {
		int line = getCaretLine();
		int offset = Math.max(0, Math.min(getLineLength(line) - 1, getCaretPosition() - getLineStartOffset(line)));
		return super.scrollTo(line, offset);
	}

	public void setBreakpoint(int line) {
		breakpoints.add(line);
		getPainter().repaint();
	}

	public void removeBreakpoint(int line) {
		breakpoints.remove(line);
		getPainter().repaint();
	}

	public void clearBreakpoints() {
		breakpoints.clear();
		getPainter().repaint();
	}

	public int getTabSize() {
		return (Integer) getDocument().getProperty(PlainDocument.tabSizeAttribute);
	}

	public void setTabSize(int size) {
		getDocument().putProperty(PlainDocument.tabSizeAttribute, size);
		getPainter().repaint();
	}

	public int getFontSize() {
		return getPainter().getFont().getSize();
	}

	public void setFontSize(int size) {
		setFont(getPainter().getFont().deriveFont((float) size));
	}

	/**
	 * The font of the painted text.
	 */
	public void setFont(Font font) {
		super.setFont(font);
		getPainter().setFont(font);
	}

	/**
	 * Paints the line colours and breakpoint frames beneath the text of each line.
	 */
	private class LineMarks implements TextAreaPainter.Highlight {

		private TextAreaPainter.Highlight next;

		public void init(JEditTextArea textArea, TextAreaPainter.Highlight next) {
			this.next = next;
		}

		public void paintHighlight(Graphics gfx, int line, int y) {
			TextAreaPainter painter = getPainter();
			FontMetrics fm = painter.getFontMetrics();
			int top = y + fm.getLeading() + fm.getMaxDescent();
			Color color = lineHighlights.get(line + 1);
			if (color != null) {
				gfx.setColor(color);
				gfx.fillRect(0, top, painter.getWidth(), fm.getHeight());
			}
			if (breakpoints.contains(line + 1)) {
				gfx.setColor(Color.red);
				gfx.drawRect(0, top, painter.getWidth() - 1, fm.getHeight() - 1);
				gfx.fillRect(0, top, 3, fm.getHeight());
			}
			if (next != null)
				next.paintHighlight(gfx, line, y);
		}

		public String getToolTipText(MouseEvent evt) {
			return next == null ? null : next.getToolTipText(evt);
		}
	}
}
