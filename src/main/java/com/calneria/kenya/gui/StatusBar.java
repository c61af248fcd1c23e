package com.calneria.kenya.gui;

import org.syntax.jedit.JEditTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * A status bar showing the caret position and a message.
 */
public class StatusBar extends JPanel implements CaretListener {

	protected JLabel mLine;
	protected JLabel mMessage;

	protected String mMainMessage;
	protected boolean mCountLines = true;
	/** The thread of the newest temporary message; only it restores the main message. */
	protected Thread mDisplay;

	public StatusBar() {
		super(new BorderLayout(0, 0));
		mLine = new JLabel("Ln: 1, Char: 1");
		mLine.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		mLine.setPreferredSize(new Dimension(140, 22));
		add("West", mLine);

		JPanel rightPanel = new JPanel(new BorderLayout(0, 0));
		mMessage = new JLabel();
		mMessage.setBorder(
			BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		rightPanel.add(mMessage);
		add(rightPanel);
	}

	/**
	 * While false, caret updates are ignored and the position label is greyed out. ParseListener
	 * switches this off while it writes generated Java.
	 */
	public void setCountLines(boolean b) {
		mCountLines = b;
		mLine.setEnabled(b);
	}

	public boolean getCountLines() {
		return mCountLines;
	}

	public void setLine(int line, int col) {
		mLine.setText("Ln: " + line + ", Char: " + col);
	}

	/**
	 * A temporary message. A new thread restores the main message after three seconds, unless a
	 * newer temporary message has been set meanwhile.
	 */
	public void setMessage(String message) {
		mMessage.setText(message);
		new DisplayThread(this).start();
	}

	public void setMessage(String message, String filename) {
		mMessage.setText(message + " " + filename);
		new DisplayThread(this).start();
	}

	public void setMainMessage(String message) {
		mMainMessage = message;
		mMessage.setText(mMainMessage);
	}

	public void setMainMessage(String message, String filename) {
		mMainMessage = message + " " + filename;
		mMessage.setText(mMainMessage);
	}

	public static void main(String[] argv) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new StatusBar());
		frame.show();
	}

	public void caretUpdate(CaretEvent e) {
		if (!mCountLines)
			return;
		JEditTextArea t = (JEditTextArea) e.getSource();
		int caretpos = t.getCaretPosition();
		int line = t.getCaretLine();
		// Shown 1-based: line 0 with the caret at offset 12 and the line starting at 10 shows "Ln:
		// 1, Char: 3".
		setLine(line + 1, caretpos + 1 - t.getLineStartOffset(line));
	}

	/**
	 * Restores the main message after a temporary message has been shown
	 * for three seconds.
	 */
	protected static class DisplayThread extends Thread {
		public DisplayThread(StatusBar SB) {
			SBar = SB;
			SB.mDisplay = this;
			setPriority(Thread.MIN_PRIORITY);
		}

		public void run() {
			try {
				// An interrupt only ends the wait early; the main message is still restored.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			SwingUtilities.invokeLater(() -> {
				if (SBar.mDisplay == this)
					SBar.mMessage.setText(SBar.mMainMessage);
			});
		}

		private final StatusBar SBar;
	}
}
