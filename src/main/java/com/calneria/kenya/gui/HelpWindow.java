package com.calneria.kenya.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * The HelpWindow contains a tree of links
 * to help texts and when a leaf of the tree
 * is selected, the help text is displayed
 * in the rest of the window
 */
class HelpWindow extends JFrame {


    private KenyaUI	ui;
    private JEditorPane htmlPane;
    /**
     * When true, prints selected URLs and node names to standard output.
     */
    private static boolean DEBUG = false;

    private URL helpURL;
    /**
     * The line style is applied only if this is set to true.
     */
    private boolean playWithLineStyle = false;
    private String lineStyle = "Angled";

    String slash;


    /**
     * Constructor
     * @param	ui		main kenya window
     */
    HelpWindow(KenyaUI	ui) {
	super("Kenya Help");
	setIconImage(Util.getKenyaIcon().getImage());
	this.ui = ui;
	slash = System.getProperty("file.separator");

	// create the nodes that appear in the jtree
	DefaultMutableTreeNode top = new DefaultMutableTreeNode("Kenya");
	createNodes(top);

	// create the jtree
	final JTree tree = new JTree(top);

	// add a selection listener,
	// used to to see which node of the tree is selected
	tree.getSelectionModel().setSelectionMode
	    (TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.addTreeSelectionListener(new TreeSelectionListener() {
		public void valueChanged(TreeSelectionEvent e) {

		    DefaultMutableTreeNode node = (DefaultMutableTreeNode)
		      tree.getLastSelectedPathComponent();

		    // A cleared selection yields null.
		    if (node == null) return;
		    Object nodeInfo = node.getUserObject();
		    // Every leaf must hold a BookInfo. A category node added with no children would be a
		    // leaf holding a String, and this cast would fail on it. Non-leaf nodes show the intro
		    // page instead.
		    if (node.isLeaf()) {
			BookInfo book = (BookInfo)nodeInfo;
			displayURL(book.bookURL);
			if (DEBUG) System.out.print(book.bookURL + ":  \n    ");
		    } else {
			displayURL(helpURL);
		    }
		    if (DEBUG) System.out.println(nodeInfo.toString());
		}
	    });
      
 	if (playWithLineStyle) {
	    tree.putClientProperty("JTree.lineStyle", lineStyle);
	}
	      
	// use a scroller on the jtree to allow
	// vertical jumps
	JScrollPane treeView = new JScrollPane(tree);
	      
	htmlPane = new JEditorPane();
	htmlPane.setEditable(false);
	// htmlPane must exist before this call, because initHelp displays its page into it.
	initHelp();
	JScrollPane htmlView = new JScrollPane(htmlPane);
	      
	// split up the window
	JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	splitPane.setTopComponent(treeView);
	splitPane.setBottomComponent(htmlView);
	      
	// A 100x50 minimum stops the divider from hiding either pane completely.
	Dimension minimumSize = new Dimension(100, 50);
	htmlView.setMinimumSize(minimumSize);
	treeView.setMinimumSize(minimumSize);
	// Puts the divider 100 pixels from the top of a preferred 500x300 window, giving the tree the
	// top third.
	splitPane.setDividerLocation(100); 
	splitPane.setPreferredSize(new Dimension(500, 300));
	      
	getContentPane().add(splitPane, BorderLayout.CENTER);
    }
    



    /**
     * Inner class containing title and URL
     */
    private class BookInfo {
	public String bookName;
        public URL bookURL;
        /**
         * File names are resolved under /help/ on the classpath. For example, "types.html" becomes
         * "/help/types.html".
         */
        public String prefix = "/help/";

        public BookInfo(String book, String filename) {
	    bookName = book;
	    // The leading slash makes the path absolute, so the package of this class does not affect
	    // it. A missing resource leaves bookURL null.
	    bookURL = getClass().getResource(prefix + filename);
	}
      
	public String toString() {
	    return bookName;
	}
    }


    /**
     * Try to set up the first help tree item to contain something reasonable.
     */
    private void initHelp() {
	String s = null;
	try {
	    // The page shown on opening, and again whenever a category node is selected.
	    s = "/help/HelpIntro.html";
	    if (DEBUG)
	      System.out.println("Help URL is "
				 + s);
	    helpURL = getClass().getResource(s);
	    displayURL(helpURL);
	} catch (Exception e) {
	    System.err.println("Couldn't create help URL: " + s);
	}
		
    }


    /**
     * Displays the given URL in the HTML view, if it can be read.
     */
    private void displayURL(URL url) {
	try {
            htmlPane.setPage(url);
        } catch (IOException e) {
            // A page that cannot be read is only logged; the window stays open.
            System.err.println("Attempted to read a bad URL: " + url);
        }
    }


    /**
     * This is where all the elments in the JTree are 
     * specified. We first create some
     * DefaultMutableTreeNode's and then add these nodes to
     * each other building up tree structures below the top
     * node.
     */
    private void createNodes(DefaultMutableTreeNode top) {
	
        // The tree shows nodes in the order they are added. Each leaf's title comes from
        // BookInfo.toString.
        DefaultMutableTreeNode category = null;
        DefaultMutableTreeNode book = null;

	// lang ref --------------------------
	category = new DefaultMutableTreeNode("Kenya language reference");
	top.add(category);

	book = new DefaultMutableTreeNode(new BookInfo
	  ("Types", "types.html"));
	category.add(book);
        book = new DefaultMutableTreeNode(new BookInfo
	  ("Declaring Variables", "declaring.html"));
	category.add(book);
        book = new DefaultMutableTreeNode(new BookInfo
	  ("Using Arrays", "arrays.html"));
	category.add(book);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("Writing Expressions", "expressions.html"));
	category.add(book);
        book = new DefaultMutableTreeNode(new BookInfo
	  ("Using Assertions", "assert.html"));
	category.add(book);
        book = new DefaultMutableTreeNode(new BookInfo
	  ("Text Output", "output.html"));
	category.add(book);
        book = new DefaultMutableTreeNode(new BookInfo
	  ("Graphical Output", "graphics.html"));
	category.add(book);
        book = new DefaultMutableTreeNode(new BookInfo
	  ("User Input", "input.html"));
	category.add(book);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("Loops", "loops.html"));
	category.add(book);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("Conditional Statements", "if.html"));
	category.add(book);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("Switch", "switch.html"));
	category.add(book);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("Using Functions", "funcs.html"));
	category.add(book);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("User Defined Data Types", "udts.html"));
	category.add(book);
	
	// kenya system --------------------
	category = new DefaultMutableTreeNode("Using the Kenya system");
	top.add(category);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("The main Kenya window", "mainWindow.html"));
	category.add(book);
        book = new DefaultMutableTreeNode(new BookInfo
	  ("Writing a Program", "writing.html"));
	category.add(book);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("Running a Program", "running.html"));
	category.add(book);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("Providing a Program with Input", "userinput.html"));
	category.add(book);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("Accessing the help", "help.html"));
	category.add(book);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("The Kenya interpreter", "interpreter.html"));
	category.add(book);
        book = new DefaultMutableTreeNode(new BookInfo
	  ("Keyboard shortcuts", "shortcuts.html"));
	category.add(book);
	book = new DefaultMutableTreeNode(new BookInfo
	  ("Font options", "fontOptions.html"));
	category.add(book);
    }
 
}
