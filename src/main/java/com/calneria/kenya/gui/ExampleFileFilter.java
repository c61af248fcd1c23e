package com.calneria.kenya.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows directories and the files with one of the given extensions.
 */
class ExampleFileFilter extends FileFilter {

	private final List<String> extensions = new ArrayList<String>();
	private String description = "";

	/**
	 * Adds an extension, given without its dot, such as "k".
	 */
	public void addExtension(String extension) {
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	/**
	 * The description followed by the extensions, as in "Kenya files (*.k)".
	 */
	public String getDescription() {
		StringBuilder sb = new StringBuilder(description).append(" (");
		for (int i = 0; i < extensions.size(); i++)
			sb.append(i == 0 ? "*." : ", *.").append(extensions.get(i));
		return sb.append(')').toString();
	}
}
