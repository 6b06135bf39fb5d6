/*
 * Status of a check: idle, in progress, or finished with success or failure.
 */
package com.dalravex.readinggate.model

enum class CheckState { READY, LOADING, SUCCESS, FAIL }
