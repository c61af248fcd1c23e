package kenya.io;

import com.calneria.kenya.interpreter.io.InputHandler;

import java.io.InputStreamReader;

/**
 * The read functions of Kenya for translated programs, over the standard input of the process.
 * They read as the interpreter reads: readInt, readDouble and readString take the next
 * whitespace-separated item, readChar and read the next character, and at the end of the input
 * they give 0, 0.0, "" and '\0'.
 */
public class InputReader {

	private static final InputHandler IN = new InputHandler(new InputStreamReader(System.in));

	private InputReader() {
	}

	public static int readInt() {
		return IN.readInt();
	}

	public static double readDouble() {
		return IN.readDouble();
	}

	public static String readString() {
		return IN.readString();
	}

	public static char readChar() {
		return IN.readChar();
	}

	public static char read() {
		return IN.read();
	}

	public static boolean isEOF() {
		return IN.isEOF();
	}
}
