/*
 * Shows what a running program prints and passes the user's input back to it through an input box
 * and an end-of-input button. connectProcess must run before getOutputWriter, because the writer
 * wraps outStream, which stays null until a process is connected. Closing the window clears the
 * output and the main UI's messages, destroys the process and hides the frame.
 */
package com.calneria.kenya.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * The output window. Output from the program being run shows here. Allows user
 * to enter input too.
 * 
 */
class OutputWindow extends JFrame implements KenyaOutputWindow {

	JTextArea outputArea;
	JScrollPane outputScrollPane;
	InputBox inputbox;

	KenyaUI ui;

	Process proc;

	BufferedWriter outStream;

	/**
	 * Built on the first getOutputWriter call from whatever outStream holds then, and returned
	 * unchanged on every later call.
	 */
	private PrintWriter mPrintWriter = null;

	/**
	 * Create an instance of the OutputWindow JFrame
	 */
	OutputWindow(KenyaUI ui) {
		super("Kenya Output");

		setIconImage(Util.getKenyaIcon().getImage());

		this.ui = ui;

		this.proc = null;

		this.outStream = null;

		getContentPane().setLayout(new BorderLayout());

		outputArea = new JTextArea();

		inputbox = new InputBox(this);

		// Size comes from the UI's "font.size" property, default 14; a non-numeric value makes
		// parseInt throw and the constructor fail.
		Font font = new Font("Courier", Font.PLAIN, Integer.parseInt(this.ui.prop.getProperty("font.size", "14")));

		inputbox.setFont(font);

		outputArea.setMargin(new Insets(5, 5, 5, 5));
		outputArea.setFont(font);
		outputArea.setLineWrap(true);
		outputArea.setWrapStyleWord(true);
		outputScrollPane = new JScrollPane(outputArea);

		// Defaults give a 500 by 300 preferred size for the output pane.
		int width = Integer.parseInt(this.ui.prop.getProperty("outputwindow.width", "500"));

		int height = Integer.parseInt(this.ui.prop.getProperty("outputwindow.height", "300"));

		outputScrollPane.setPreferredSize(new Dimension(width, height));
		outputScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		outputScrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Program Output"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)), outputScrollPane.getBorder()));

		getContentPane().add(outputScrollPane, BorderLayout.CENTER);

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(inputbox, BorderLayout.CENTER);
		southPanel.add(new EOFButton(this), BorderLayout.EAST);

		getContentPane().add(southPanel, BorderLayout.SOUTH);

		setLocation(660, 220);

		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				// Each time the window is activated, the output font is replaced by the Kenya
				// editor's painter font, overriding the font set above.
				outputArea.setFont(OutputWindow.this.ui.kenyaArea().getPainter().getFont());
			}

			public void windowClosing(WindowEvent e) {
				outputArea.setText("");
				OutputWindow.this.ui.msgsArea.setText("");
				proc.destroy();
				// The frame is only hidden, not disposed, so the same window can be shown again.
				setVisible(false);
			}
		});
	}

	/**
	 * Connect a process to this output window, writing to its input stream.
	 * 
	 * @param proc
	 *            the process to connnect
	 */
	void connectProcess(Process proc) {
		this.proc = proc;
		// Text written here goes to the program's standard input.
		outStream = new BufferedWriter(new OutputStreamWriter(this.proc.getOutputStream()));
		if (outStream == null) {
			JOptionPane.showMessageDialog(ui, "Trying to connect to null stream");
		}
	}

	/**
	 * @see KenyaOutputWindow#getOutputWriter()
	 */
	public PrintWriter getOutputWriter() {
		if (mPrintWriter == null)
			mPrintWriter = new PrintWriter(outStream);
		return mPrintWriter;
	}

	/**
	 * @see KenyaOutputWindow#appendText(String)
	 */
	public void appendText(String msg) {
		outputArea.append(msg);
	}

}
