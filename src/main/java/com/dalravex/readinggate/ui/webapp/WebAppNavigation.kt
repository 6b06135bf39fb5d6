package com.dalravex.readinggate.ui.webapp

import com.dalravex.readinggate.model.webapp.WebAppStorage

/**
 * Interface to notify listeners about special events
 */
interface WebAppNavigation {
    /**
     * Returns the shared instance. Changes are stored only after saveWebAppStorageAsync.
     */
    fun getWebAppStorage(): WebAppStorage.AppStorage
    /**
     * Returns at once, because the write runs on a separate thread.
     */
    fun saveWebAppStorageAsync()

    /**
     * Notify activity that WebContent content is ready to load
     */
    fun onIntroInitializeSuccess()

    /**
     * Notify activity that first phase of content initialization successful
     */
    fun onWebAppContentLoadSuccess()

    /**
     * Shows resource download view inside WebApp activity as a fragment added to the back stack
     */
    fun showResourceDownloadView(type: String)

    /**
     * Hide resource download view
     */
    fun hideResourceDownloadView()

    fun restartApplication()
}
