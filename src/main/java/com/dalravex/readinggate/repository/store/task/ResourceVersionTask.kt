/*
 * Stores a WebAppResourceVersion as pretty-printed JSON in resVersion.json under resDir. read and
 * write do their blocking file work only when subscribed, then emit one value and complete.
 * Neither passes an IOException on as onError.
 */
package com.dalravex.readinggate.repository.store.task

import com.dalravex.readinggate.model.webapp.WebAppResourceVersion
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class ResourceVersionTask(val resDir: File) {

    fun read(): Observable<WebAppResourceVersion> {
        return Observable.create<WebAppResourceVersion> {
            it.onNext(executeRead())
            it.onComplete()
        }
    }

    fun write(resVersion: WebAppResourceVersion): Observable<Boolean> {
        return Observable.create<Boolean> {
            it.onNext(executeWrite(resVersion))
            it.onComplete()
        }
    }

    /**
     * Starts from a default instance, which is returned unchanged when the file is missing or
     * reading throws an IOException.
     */
    private fun executeRead(): WebAppResourceVersion {
        var resVersion = WebAppResourceVersion()
        try {
            val gson = GsonBuilder().setPrettyPrinting().create()
            val resVersionFile = File(resDir, "resVersion.json")
            if (resVersionFile.exists()) {
                InputStreamReader(FileInputStream(resVersionFile)).use { input ->
                    resVersion = gson.fromJson(JsonReader(input), WebAppResourceVersion::class.java)
                }
            }
            return resVersion
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return resVersion
    }

    private fun executeWrite(resVersion: WebAppResourceVersion): Boolean {
        try {
            val gson = GsonBuilder().setPrettyPrinting().create()
            val json = gson.toJson(resVersion)

            val resVersionFile = File(resDir, "resVersion.json")
            if (resVersionFile.exists()) {
                // Any existing file is deleted first, so after a failed write the file may be
                // absent and a later read yields defaults.
                resVersionFile.delete()
            }
            OutputStreamWriter(FileOutputStream(resVersionFile)).use { fileWriter ->
                fileWriter.write(json)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Failure is emitted as false rather than as an error, so callers must check the
            // value.
            return false
        }
        return true
    }
}
