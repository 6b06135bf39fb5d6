/*
 * Declares an empty class with no fields or methods.
 */
package com.dalravex.readinggate.repository.core;

public class RGError {
}
