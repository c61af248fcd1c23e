package com.calneria.kenya.gui;

import java.net.URL;
import java.util.HashSet;

import javax.swing.ImageIcon;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class Util {
	/**
	 * Stores the Kenya icon image 
	 * (looked up from the images directory of the classpath).
	 */
	private static ImageIcon mAppIcon = null;

	/**
	 * Stores the java keywords, for ensuring that Kenya file names are not
	 * java keywords.
	 */
	private static HashSet mJavaKeywords = null;
	static {
		// Besides reserved words, the set holds the literals null, true and false, since these
		// cannot be class names either.
		mJavaKeywords = new HashSet();
		mJavaKeywords.add("abstract");
		mJavaKeywords.add("default");
		mJavaKeywords.add("if");
		mJavaKeywords.add("private");
		mJavaKeywords.add("this");
		mJavaKeywords.add("boolean");
		mJavaKeywords.add("do");
		mJavaKeywords.add("implements");
		mJavaKeywords.add("protected");
		mJavaKeywords.add("throw");
		mJavaKeywords.add("break");
		mJavaKeywords.add("double");
		mJavaKeywords.add("import");
		mJavaKeywords.add("public");
		mJavaKeywords.add("throws");
		mJavaKeywords.add("byte");
		mJavaKeywords.add("else");
		mJavaKeywords.add("instanceof");
		mJavaKeywords.add("return");
		mJavaKeywords.add("transient");
		mJavaKeywords.add("case");
		mJavaKeywords.add("extends");
		mJavaKeywords.add("int");
		mJavaKeywords.add("short");
		mJavaKeywords.add("try");
		mJavaKeywords.add("catch");
		mJavaKeywords.add("final");
		mJavaKeywords.add("interface");
		mJavaKeywords.add("static");
		mJavaKeywords.add("void");
		mJavaKeywords.add("char");
		mJavaKeywords.add("finally");
		mJavaKeywords.add("long");
		mJavaKeywords.add("strictfp");
		mJavaKeywords.add("volatile");
		mJavaKeywords.add("class");
		mJavaKeywords.add("float");
		mJavaKeywords.add("native");
		mJavaKeywords.add("super");
		mJavaKeywords.add("while");
		mJavaKeywords.add("const");
		mJavaKeywords.add("for");
		mJavaKeywords.add("new");
		mJavaKeywords.add("switch");
		mJavaKeywords.add("continue");
		mJavaKeywords.add("goto");
		mJavaKeywords.add("package");
		mJavaKeywords.add("synchronized");
		mJavaKeywords.add("null");
		mJavaKeywords.add("true");
		mJavaKeywords.add("false");
	}

	/**
	 * A reference to the splash screen. Is null when no splash screen visible.
	 */
	private static SplashScreen mSplash = null;

	/**
	 * The Util class is never supposed to be constructed.
	 */
	private Util() {
	}

	/**
	 * Returns true if the given string is a valid Kenya identifier. False
	 * otherwise.
	 */
	public static boolean isValidIdentifier(String id) {
		// Precondition: id is non-empty; an empty string makes chars[0] throw.
		char[] chars = id.toCharArray();
		if (!Character.isJavaIdentifierStart(chars[0]))
			return false;
		// Dots are allowed after the first character so that names with an extension pass.
		for (int i = 1; i < chars.length; i++)
			if (!Character.isJavaIdentifierPart(chars[i])
				&& chars[i] != '.')
				return false;
		// Only the text before the first dot is checked: "class.k" is rejected, while "prog.class"
		// is accepted.
		int dotpos = id.indexOf('.');
		if (isJavaKeyword(dotpos != -1 ? id.substring(0, dotpos) : id))
			return false;
		return true;
	}

	/**
	 * Removes every '\r': "a\r\nb" becomes "a\nb", and a lone '\r' line break vanishes entirely.
	 */
	public static String trimCarriageReturns(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != '\r') {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Returns an ImageIcon of the Kenya icon. If the icon cannot be loaded,
	 * then null is returned.
	 */
	public static ImageIcon getKenyaIcon() {
		// Loaded once and cached. If the image is not found, null is returned and the lookup is
		// retried on the next call.
		if (mAppIcon == null) {
			URL fullURL = ClassLoader.getSystemResource("images/icon.gif");
			if (fullURL != null)
				mAppIcon = new ImageIcon(fullURL);
		}
		return mAppIcon;
	}

	/**
	 * Returns true if the given string is considered to be a java keyword.
	 */
	public static boolean isJavaKeyword(String s) {
		return mJavaKeywords.contains(s);
	}

	/**
	 * Shows the splash screen, creating it first if necessary.
	 */
	public static void showSplash() {
		if (mSplash == null)
			mSplash = new SplashScreen();
		mSplash.show();
	}

	/**
	 * Hides the splash screen, if it is currently visible.
	 */
	public static void hideSplash() {
		// Clearing the reference makes the next showSplash() build a new screen.
		if (mSplash != null) {
			mSplash.dispose();
			mSplash = null;
		}
	}

	/**
	 * If the splash screen is visible, then its progress is advanced.
	 */
	public static void advanceSplashProgress() {
		if (mSplash != null)
			mSplash.advance();
	}

}
