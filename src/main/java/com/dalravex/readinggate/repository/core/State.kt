/*
 * Lifecycle stages for RGResult, which starts at STANDBY by default.
 */
package com.dalravex.readinggate.repository.core

/**
 * 요청 상태
 */
enum class State {
    STANDBY, LOADING, SUCCESS, FAIL
}
