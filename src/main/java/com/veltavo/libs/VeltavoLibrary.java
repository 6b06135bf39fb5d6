/*
 * Exposes the library's version string as a public constant.
 */
package com.veltavo.libs;

public class VeltavoLibrary {

    public static final String Version = "1.0.3";

}
