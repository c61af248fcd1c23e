package com.calneria.kenya.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Listener for opening files.
 * 
 */
class OpenListener implements ActionListener {

	private KenyaUI ui;

	/**
	 * Create a new open listener.
	 * 
	 * @param ui
	 *            the UI
	 */
	OpenListener(KenyaUI ui) {
		this.ui = ui;
	}

	/**
	 * Action when open button is pressed.
	 * 
	 * @param ae
	 *            the event
	 */
	public void actionPerformed(ActionEvent ae) {
		BufferedReader in = null;
		try {
			// The chosen file
			File file = null;

			if (SaveListener.dirty) {
				int check = JOptionPane.showConfirmDialog(ui, "Save current Kenya before opening new project?", "Open File", JOptionPane.YES_NO_CANCEL_OPTION);
				if (check == JOptionPane.YES_OPTION)
					SaveListener.save(ui, false);
				// Closing the dialog counts as Cancel, and so does a save that did not happen.
				if (check == JOptionPane.CANCEL_OPTION || check == JOptionPane.CLOSED_OPTION
						|| (check == JOptionPane.YES_OPTION && SaveListener.dirty))
					return;
			}

			// A running output window must go before a file is opened. Only Yes disposes it and
			// clears its highlights; No, Cancel and closing the dialog abort.
			if (ui.outwin != null) {
				int check = JOptionPane.showConfirmDialog(ui, "Opening new file will terminate running interpreter instance.", "Terminate interpreter",
						JOptionPane.YES_NO_CANCEL_OPTION);
				if (check == JOptionPane.NO_OPTION || check == JOptionPane.CANCEL_OPTION || check == JOptionPane.CLOSED_OPTION) {
					return;
				}
				if (check == JOptionPane.YES_OPTION) {
					ui.outwin.dispose();
					ui.outwin = null;
					ui.removeAllLineHighlights();
				}
			}
			File srcdir = ui.getCurrentDirectory();

			JFileChooser chooser = new JFileChooser(srcdir);
			ExampleFileFilter filterJava = new ExampleFileFilter();
			filterJava.addExtension("java");
			filterJava.setDescription("Java files");
			chooser.addChoosableFileFilter(filterJava);

			ExampleFileFilter filterKenya = new ExampleFileFilter();
			filterKenya.addExtension("k");
			filterKenya.setDescription("Kenya files");
			chooser.addChoosableFileFilter(filterKenya);

			int returnVal = chooser.showOpenDialog(ui);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				ui.setCurrentDirectory(chooser.getCurrentDirectory());
				file = chooser.getSelectedFile();
				// SaveListener.file points at the chosen file only once it has been read, so after a
				// failed open a save still writes where the code in the editor came from.
				File saveTo = file;
				String line = "";
				// Open the file
				in = new BufferedReader(new FileReader(file));

				String title = file.getName();

				String suffix = "";
				ui.setTitle("Kenya - " + title);

				// Everything before the first dot becomes the package name. "Foo.java" gives "Foo"
				// and opens in the Java tab, while "a.b.java" gives "a" with suffix "b.java" and
				// opens as Kenya.
				if (title.indexOf(".") >= 0) {
					ui.packagename = title.substring(0, title.indexOf("."));
					suffix = title.substring(title.indexOf(".") + 1, title.length());
				} else {
					ui.packagename = title;
				}

				ui.kenyaArea.setText("");
				ui.javaArea.setText("");

				ui.msgsArea.setText("Opened file " + title);
				// Line counting is off while the file is appended line by line. The finally block
				// turns it back on even when reading fails.
				ui.mKenyaStatusBar.setCountLines(false);
				ui.mJavaStatusBar.setCountLines(false);

				if (suffix.equals("java")) {
					// Save writes the Kenya text to NAME.k and the Java beside it as NAME.java, so a
					// Java file opened here is saved back as itself, not overwritten by the Kenya.
					saveTo = new File(file.getParentFile(), ui.packagename + ".k");
					while (in.ready()) {
						line = in.readLine();
						ui.javaArea.append(line);
						ui.javaArea.append("\n");
					}
					ui.tabbedPane.setSelectedIndex(1);
					ui.javaArea.setCaretPosition(0);
				} else {
					while (in.ready()) {
						line = in.readLine();
						ui.kenyaArea.append(line);
						ui.kenyaArea.append("\n");
					}
					ui.tabbedPane.setSelectedIndex(0);
					ui.kenyaArea.setCaretPosition(0);
				}
				in.close();
				SaveListener.file = saveTo;
				// Loading fired the document listeners, which marked the code dirty; clearing the
				// flag makes a freshly opened file count as saved.
				SaveListener.dirty = false;
			}
		} catch (FileNotFoundException fnfe) {
			JOptionPane.showMessageDialog(ui, "File not found.", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(ui, "An error occurred while reading the file.", "Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			// This runs on every exit, including the early returns and a cancelled chooser, so
			// highlights and breakpoints are always cleared.
			ui.mKenyaStatusBar.setCountLines(true);
			ui.mJavaStatusBar.setCountLines(true);
			ui.removeAllLineHighlights();
			ui.clearBreakpoints();
			try {
				if (in != null)
					in.close();
			} catch (IOException ioe) {
			}
		}
	}

}
