package com.calneria.kenya.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/*
 * Handles the action to save the current Kenya (or save as a specified file).
 */
public class SaveListener implements ActionListener {

	/**
	 * The Kenya UI frame.
	 */
	private KenyaUI ui;
	/**
	 * Whether this is a regular save or a save-as. If false, it's a save.
	 */
	boolean saveAs;
	/**
	 * This stores the path of the last file written.
	 */
	static File file;
	/**
	 * Indicates whether there are any changes that have not yet been saved.
	 */
	static boolean dirty;

	/**
	 * Constructs the SaveListener, sets the Kenya UI frame
	 * and whether this is a save or save-as.
	 */
	SaveListener(KenyaUI ui, boolean saveAs) {
		this.ui = ui;
		this.saveAs = saveAs;
	}

	/**
	 * Calls save(KenyaUI, boolean).
	 */
	public void actionPerformed(ActionEvent e) {
		save(ui, saveAs);
	}

	/**
	 * Either saves Kenya in the file stored in file, or calls saveWithUI()
	 * if file is not set yet.
	 * @param isSaveAs If set to true, then saveWithUI() is called regardless.
	 */
	public static void save(KenyaUI ui, boolean isSaveAs) {
		// A plain save writes straight to the known file; a first save or a save-as always shows
		// the dialog.
		if (!isSaveAs && file != null)
			saveFile(ui);
		else
			saveWithUI(ui);
	}

	/**
	 * Displays a save dialog to the user and then it calls saveFile() to write
	 * whatever is in the kenyaArea to the specified file.
	 * It makes a backup of the old file if it already exists: [filename].k~
	 */
	public static void saveWithUI(KenyaUI ui) {
		try {
			File currDir = ui.getCurrentDirectory();
			JFileChooser fileChooser = new JFileChooser(currDir);
			fileChooser.setApproveButtonText("Save");
			fileChooser.setDialogTitle("Save as");
			ExampleFileFilter filter = new ExampleFileFilter();
			filter.addExtension("k");
			filter.setDescription("Kenya files");
			fileChooser.setFileFilter(filter);

			if (fileChooser.showSaveDialog(ui) == JFileChooser.APPROVE_OPTION) {
				ui.setCurrentDirectory(fileChooser.getCurrentDirectory());
				File newFile = fileChooser.getSelectedFile();
				// Repeats until the name is valid or the user cancels. Only the part before the
				// first dot is checked, so "prog" and "prog.k" both pass.
				while (!Util.isValidIdentifier(newFile.getName())) {
					JOptionPane.showMessageDialog(ui,
						"Invalid file name. (Names must start with a letter "
							+"and contain only letters,digits and dots; and"
							+" cannot be a Java reserved word)");
					if (fileChooser.showSaveDialog(ui) != JFileChooser.APPROVE_OPTION)
						return;
					newFile = fileChooser.getSelectedFile();
				}
				// ensure the new file will have a .k extension.
				if (!newFile.getName().trim().endsWith(".k"))
					newFile = new File(newFile.getPath() + ".k");

				// Set before writing, so a later plain save targets this file even if this write
				// fails.
				file = newFile;
				saveFile(ui);
				ui.setTitle("Kenya - " + newFile.getName());
			}
		} catch (Exception ex) {
			ui.msgsArea.setText("An error occurred while saving.");
		}
	}

	/**
	 * Given a file path here it writes whatever is in the kenyaArea to that
	 * file and it also writes to the corresponding java file.
	 * It stores this file of java in (filename).java.
	 * It makes a backup of the old file if it already exists: [filename].java~
	 */
	public static void saveFile(KenyaUI ui) {
		try {
			// write .k file
			String javaname = file.getPath().trim();
			// Drops the last two characters: "prog.k" gives "prog.java".
			javaname =
				javaname.substring(0, javaname.length() - 2)+".java";
			File jfile = new File(javaname);
			// The previous version is kept as "prog.k~".
			if (file.exists())// if file already exists, make backup
				file.renameTo(new File(file.getPath() + '~'));

			file.createNewFile();

			FileWriter out = new FileWriter(file);
			out.write(ui.kenyaArea.getText());
			out.close();

			// write .java file
			String javaCode = ui.javaArea.getText();
			// The Java file is written only when the Java area has text, but the message still
			// names it.
			if (javaCode.length() != 0) {
				if (jfile.exists())// if file already exists, make backup
					jfile.renameTo(new File(jfile.getPath() + '~'));

				jfile.createNewFile();
				FileWriter jout = new FileWriter(jfile);
				jout.write(javaCode);
				jout.close();
			}
			String packagename = file.getName().trim();
			// "prog.k" gives "prog". ParseListener uses this as the class name and keeps asking to
			// save while it is empty.
			ui.packagename =
				packagename.substring(0, packagename.length() - 2);
			ui.msgsArea.setText(
				"Wrote file "
					+ file.getPath()
					+ " and "
					+ jfile.getPath());
			// Cleared only when every write above succeeded.
			dirty = false;
		} catch (Exception ex) {
			ui.msgsArea.setText("An error occurred while saving.");
		}
	}

	/**
	 * Sets the file to null, meaning 'save' causes save-as, and
	 * resets the dirty flag.
	 */
	public static void reset() {
		file = null;
		dirty = false;
	}

	/**
	 * Returns the dirty flag, which indicates whether there is anything 
	 * to be saved.
	 */
	public static boolean isDirty() {
		return dirty;
	}

}
