/*
 * Unchecked exception with no message or fields, so only its type identifies it.
 */
package com.calneria.kenya.interpreter;

public class KInterHaltException extends RuntimeException {
}
