package com.calneria.kenya.gui;

import com.calneria.kenya.gui.syntaxHighlight.KenyaTextArea;
import com.calneria.kenya.interpreter.ExecutionListener;
import com.calneria.kenya.interpreter.value.Value;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Kenya user interface. Contains many components. Users can enter Kenya
 * code in the text area and see the Java code and messages.
 * 
 */
public class KenyaUI extends JFrame implements ExecutionListener {

	// The various components in the ui
	JSplitPane pane;
	JTabbedPane tabbedPane;
	KenyaTextArea kenyaArea;
	KenyaTextArea javaArea;
	JTextArea msgsArea;
	JPanel mKenyaPanel;
	JPanel mJavaPanel;
	StatusBar mKenyaStatusBar;
	StatusBar mJavaStatusBar;
	JScrollPane msgsScrollPane;
	KOutputWindow outwin = null;
	JToolBar toolbar;

	OutputWindow out;

	Properties prop;

	String lastParsedKCode;
	String lastCompiledKCode;

	String packagename;

	int fontheight;

	private File currentDirectory;

	/**
	 * Creates a new KenyaUI instance.
	 * 
	 * @param prop
	 *            the properties for the ui
	 */
	public KenyaUI(Properties prop) {
		// The frame is a listener for interpreter callbacks, so stepping and breakpoint events
		// drive the highlights in the Kenya editor.
		super("Kenya");

		setIconImage(Util.getKenyaIcon().getImage());

		this.prop = prop;

		// Create the output text window
		out = new OutputWindow(this);
		out.outputArea.setEditable(false);

		// The package name and the last-code fields start empty rather than null, so they can be
		// compared or joined at once without null checks.
		packagename = "";
		lastParsedKCode = "";
		lastCompiledKCode = "";

		Util.advanceSplashProgress();

		tabbedPane = new JTabbedPane();
		kenyaArea = new KenyaTextArea();
		javaArea = new KenyaTextArea(2);

		// The start directory for file choosers comes from kenya.base.dir. If that property is
		// absent, new File(null) throws NullPointerException.
		currentDirectory = new File(prop.getProperty("kenya.base.dir"));

		// Mark the code as unsaved whenever either document changes
		DocumentListener dl = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				SaveListener.dirty = true;
			}

			public void removeUpdate(DocumentEvent e) {
				SaveListener.dirty = true;
			}

			public void changedUpdate(DocumentEvent e) {
				SaveListener.dirty = true;
			}
		};

		// One listener serves both documents. Programmatic setText and append calls therefore mark
		// the code dirty just as typing does.
		kenyaArea.getDocument().addDocumentListener(dl);
		javaArea.getDocument().addDocumentListener(dl);

		kenyaArea.setTabSize(2);
		javaArea.setTabSize(2);

		msgsArea = new JTextArea();
		msgsArea.setEditable(false);

		Util.advanceSplashProgress();

		this.getContentPane().setLayout(new BorderLayout());

		// A non-numeric font.size, ui.height or ui.width makes Integer.parseInt throw
		// NumberFormatException and aborts construction.
		Font font = new Font("Courier", Font.PLAIN, Integer.parseInt(prop.getProperty("font.size", "14")));

		// The line height is measured for the chosen font before that font is applied, and is kept
		// in fontheight.
		fontheight = kenyaArea.getFontMetrics(font).getHeight();
		kenyaArea.setFont(font);
		javaArea.setFont(font);
		msgsScrollPane = new JScrollPane(msgsArea);

		int uiHeight = Integer.parseInt(prop.getProperty("ui.height", "590"));
		int uiWidth = Integer.parseInt(prop.getProperty("ui.width", "500"));

		Util.advanceSplashProgress();

		// A zero minimum size lets the split pane divider shrink the editor freely.
		kenyaArea.setMinimumSize(new Dimension(0, 0));

		// The titled border and padding wrap the area's existing border rather than replacing it.
		kenyaArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder("Kenya Code"), BorderFactory.createEmptyBorder(5, 5, 5, 5)), kenyaArea.getBorder()));

		javaArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder("Java Code"), BorderFactory.createEmptyBorder(5, 5, 5, 5)), javaArea.getBorder()));

		mKenyaPanel = new JPanel();
		mKenyaPanel.setLayout(new BorderLayout());
		// Each editor has its own StatusBar, fed only by caret moves in that editor.
		kenyaArea.addCaretListener(mKenyaStatusBar = new StatusBar());
		mKenyaPanel.add(kenyaArea, BorderLayout.CENTER);
		mKenyaPanel.add(mKenyaStatusBar, BorderLayout.SOUTH);

		Util.advanceSplashProgress();

		mJavaPanel = new JPanel();
		mJavaPanel.setLayout(new BorderLayout());
		javaArea.addCaretListener(mJavaStatusBar = new StatusBar());
		mJavaPanel.add(javaArea, BorderLayout.CENTER);
		mJavaPanel.add(mJavaStatusBar, BorderLayout.SOUTH);

		toolbar = new KenyaToolBar(this);

		tabbedPane.addTab(" Kenya ", null, mKenyaPanel, "Write your Kenya code here");
		tabbedPane.addTab(" Java  ", null, mJavaPanel, "See Java code here");
		// With the defaults the tabs get 590 - 150 = 440 pixels of preferred height and the
		// messages pane 100. The tabs never shrink below 250.
		tabbedPane.setPreferredSize(new Dimension(uiWidth, uiHeight - 150));
		tabbedPane.setMinimumSize(new Dimension(0, 250));

		msgsArea.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		msgsScrollPane.setPreferredSize(new Dimension(uiWidth, 100));
		msgsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		msgsScrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder("Messages"), BorderFactory.createEmptyBorder(3, 3, 3, 3)), msgsArea.getBorder()));

		pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabbedPane, msgsScrollPane);

		this.getContentPane().add(pane, BorderLayout.CENTER);
		this.getContentPane().add(toolbar, BorderLayout.NORTH);

		Util.advanceSplashProgress();
	}

	/**
	 * @see javax.swing.JFrame#show()
	 */
	public void show() {
		super.show();
		// Focus is requested after the frame is shown, since a component that is not yet visible
		// cannot take it.
		this.kenyaArea.requestFocus();
	}

	/**
	 * Sets the text in the output area. This is where info and error messages
	 * go.
	 * 
	 * @param msg
	 *            the msg to output
	 */
	public void setMsg(String msg) {
		msgsArea.setText(msg);
	}

	/**
	 * Appends text to the output area. This is where info and error messages
	 * go.
	 * 
	 * @param msg
	 *            the msg to append
	 */
	public void appendMsg(String msg) {
		msgsArea.append(msg);
	}

	/**
	 * Add a line highlight.
	 * 
	 * @param line
	 *            the line
	 * @param color
	 *            the color
	 */
	public void addLineHighlight(int line, Color color) {
		kenyaArea.addLineHighlight(line, color);
	}

	/**
	 * Remove a highlight from a certain line.
	 * 
	 * @param line
	 *            the line number
	 */
	public void removeLineHighlight(int line) {
		kenyaArea.removeLineHighlight(line);
	}

	/**
	 * Remove all line highlights.
	 * 
	 */
	public void removeAllLineHighlights() {
		kenyaArea.removeAllLineHighlights();
	}

	/**
	 * Scroll to a certain line number.
	 * 
	 * @param linenumber
	 *            the line number
	 * @param cc
	 *            the left-most char to scroll to
	 */
	public void scrollTo(int linenumber, int cc) {
		kenyaArea.scrollTo(linenumber, cc);
	}

	/**
	 * Get the KenyaTextArea.
	 * 
	 * @return the KenyaTextArea
	 */
	public KenyaTextArea kenyaArea() {
		return this.kenyaArea;
	}

	/**
	 * Get the JavaTextArea.
	 * 
	 * @return the JavaTextArea
	 */
	public KenyaTextArea javaArea() {
		return this.javaArea;
	}

	/**
	 * Sets the ui's properties.
	 * 
	 * @param prop
	 *            the properties
	 */
	public void setProperties(Properties prop) {
		this.prop = prop;
	}

	/**
	 * Get the properties for the UI.
	 * 
	 * @return the properties
	 */
	public Properties getProperties() {
		return prop;
	}

	/**
	 * Get the current directory.
	 * 
	 * @return the current directory
	 */
	public File getCurrentDirectory() {
		return currentDirectory;
	}

	/**
	 * Set the current directory.
	 * 
	 * @param f
	 *            the current directory
	 */
	public void setCurrentDirectory(File f) {
		currentDirectory = f;
	}

	/**
	 * Set the package name.
	 * 
	 * @param name
	 *            the package name
	 */
	public void setPackageName(String name) {
		packagename = name;
	}

	/**
	 * Get the package name.
	 * 
	 * @return the package name
	 */
	public String getPackageName() {
		return packagename;
	}

	/**
	 * @see ExecutionListener#startingStep(int)
	 */
	@Override
	public void startingStep(int linenumber) {
		// The current line is marked cyan and scrolled into view. A failing scroll is only
		// printed, so the highlight stays and stepping goes on.
		this.addLineHighlight(linenumber, Color.cyan);
		try {
			this.scrollTo(linenumber, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see ExecutionListener#endingStep(int)
	 */
	@Override
	public void endingStep(int linenumber) {
		// Removes the highlight that startingStep added for the same line.
		this.removeLineHighlight(linenumber);
	}

	/**
	 * @see ExecutionListener#variableChanged(String, String, Value)
	 */
	@Override
	public void variableChanged(String var, String type, Value value) {
	}

	/**
	 * @see ExecutionListener#interpreterFinished()
	 */
	@Override
	public void interpreterFinished() {

	}

	/**
	 * @see ExecutionListener#breakPointSet(int)
	 */
	@Override
	public void breakPointSet(int line) {
		// Breakpoints are mirrored in the Kenya editor only; the Java area never shows them.
		kenyaArea.setBreakpoint(line);
	}

	/**
	 * @see ExecutionListener#breakPointRemoved(int)
	 */
	@Override
	public void breakPointRemoved(int line) {
		kenyaArea.removeBreakpoint(line);
	}

	/**
	 * @see ExecutionListener#clearBreakpoints()
	 */
	@Override
	public void clearBreakpoints() {
		kenyaArea.clearBreakpoints();
	}

	/**
	 * @see ExecutionListener#functionEntered(String)
	 */
	@Override
	public void functionEntered(String name) {
	}

	/**
	 * @see ExecutionListener#functionExited(String)
	 */
	@Override
	public void functionExited(String name) {
	}

}
