/*
 * Builds the main window's toolbar of eleven buttons, each with an icon, a tooltip and a listener
 * constructed with the same KenyaUI reference, so every click is handled against that one UI. Two
 * separators split the buttons into three groups: file actions, program-processing actions, and
 * options, help and quit.
 */
package com.calneria.kenya.gui;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * This class creates a toolbar for the program
 */

public class KenyaToolBar extends JToolBar {

    /**
     * The constructor is package-private, so only classes in this package can create the toolbar.
     * Buttons appear left to right in the order they are added, so reordering the add calls
     * reorders the toolbar.
     */
    KenyaToolBar(KenyaUI ui) {
        // Create buttons, add tooltips and listeners
        JButton newFileButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/new.gif")));
        newFileButton.setToolTipText("New File");
        newFileButton.addActionListener(new NewListener(ui));
        add(newFileButton);

        JButton openFileButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/open.gif")));
        openFileButton.setToolTipText("Open File");
        openFileButton.addActionListener(new OpenListener(ui));
        add(openFileButton);

        JButton saveFileButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/save.gif")));
        saveFileButton.setToolTipText("Save");
        // Save and Save As share one listener class. The flag is false here and true for Save As,
        // which is the only difference between the two handlers as built here.
        saveFileButton.addActionListener(new SaveListener(ui, false));
        add(saveFileButton);

        JButton saveFileAsButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/saveAs2.gif")));
        saveFileAsButton.setToolTipText("Save As");
        saveFileAsButton.addActionListener(new SaveListener(ui, true));
        add(saveFileAsButton);

        addSeparator();

        // This group follows the first separator and holds translate, compile, execute and the
        // interpreter-window button.
        JButton parseButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/translate.gif")));
        parseButton.setToolTipText("Translate");
        parseButton.addActionListener(new ParseListener(ui));
        add(parseButton);

        JButton compileButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/compile.gif")));
        compileButton.setToolTipText("Compile");
        compileButton.addActionListener(new CompileListener(ui));
        add(compileButton);

        JButton executeButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/execute.gif")));
        executeButton.setToolTipText("Execute");
        executeButton.addActionListener(new ExecuteListener(ui));
        add(executeButton);

        JButton interpreterButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/interpreter.gif")));
        interpreterButton.setToolTipText("Kenya Interpreter");
        interpreterButton.addActionListener(new InterpreterListener(ui));
        add(interpreterButton);

        addSeparator();

        JButton optionsButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/options.gif")));
        optionsButton.setToolTipText("Options");
        optionsButton.addActionListener(new SettingsListener(ui));
        add(optionsButton);

        JButton helpButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/help.gif")));
        helpButton.setToolTipText("Help");
        helpButton.addActionListener(new HelpListener(ui));
        add(helpButton);
	
        // Quit is added last, so it sits at the far right of the toolbar.
        JButton quitButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/exit.gif")));
        quitButton.setToolTipText("Quit");
        quitButton.addActionListener(new QuitListener(ui));
        add(quitButton);
    }
}
