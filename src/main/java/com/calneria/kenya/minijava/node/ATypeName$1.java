/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.calneria.kenya.minijava.node;

@SuppressWarnings("nls")
class ATypeName$1
{

}
