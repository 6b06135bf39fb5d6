/*
 * Installs bundled content from the app's assets into storage and tracks installed versions in
 * rootDir/resVersion.json. init compares the stored and bundled versions to decide whether to
 * replace webAppDir with the extracted WebAppResource zip, then records the bundled version. reset
 * clears the dodoAbc, ebook and preK directories, re-extracts the book zip and trims the version
 * file down to the web app version. Both run on subscription, emit one Boolean and complete.
 */
package com.dalravex.readinggate.repository.store.task

import android.content.res.AssetManager
import com.dalravex.readinggate.legacy.common.Util
import com.dalravex.readinggate.model.webapp.WebAppResourceVersion
import com.dalravex.readinggate.util.FileCopyUtil
import com.dalravex.readinggate.util.ZipUtil
import com.dalravex.readinggate.legacy.common.Logg
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter

/**
 * rootDir holds resVersion.json and the other directories receive extracted content. The
 * constructor is internal, so only code in the same module creates instances.
 */
class WebAppInstallTask internal constructor(
        val assets: AssetManager,
        val rootDir: File,
        val webAppDir: File,
        val dodoAbcDir: File,
        val preKDir: File,
        val ebookDir: File) {

    fun init(): Observable<Boolean> {
        return Observable.create<Boolean> {
            it.onNext(executeInit())
            it.onComplete()
        }
    }

    fun reset(): Observable<Boolean> {
        return Observable.create<Boolean> {
            it.onNext(executeReset())
            it.onComplete()
        }
    }

    private fun executeInit(): Boolean {
        Logg.i("wii test", "executeINIT .....")
        val gson = GsonBuilder().setPrettyPrinting().create()
        try {
            var webAppResVersion = WebAppResourceVersion()

            // The bundled version file must exist in assets; if it cannot be opened, the
            // IOException makes init return false.
            val asset_WebAppResVersion = JsonReader(InputStreamReader(assets.open("resVersionLocal.json"))).use { gson.fromJson<WebAppResourceVersion>(it, WebAppResourceVersion::class.java) }
            val webAppResVerFile = File(rootDir, "resVersion.json")
            if (webAppResVerFile.exists()) {
                webAppResVersion = JsonReader(InputStreamReader(FileInputStream(webAppResVerFile))).use {
                        gson.fromJson<WebAppResourceVersion>(it, WebAppResourceVersion::class.java)
                }
            }
            // Reinstall only on first run or when the bundled web app is newer
            if (webAppResVersion.webApp != "0.0.0.0" && !Util.hasUpdateVersion(webAppResVersion.webApp, asset_WebAppResVersion.webApp)) {
                return true
            }
            // The old install is wiped so that no files from a previous version survive, and
            // mkdirs makes sure the target exists before extraction.
            FileCopyUtil.deleteDirectoryAllFile(webAppDir)
            webAppDir.mkdirs()

            val webAppResStream = assets.open("WebAppResource/WebAppResource.zip")
            val resUnZip = ZipUtil().unZip(webAppResStream, webAppDir)
            // If extraction fails, the version file is not updated, so the same comparison on the
            // next init triggers the install again.
            if (resUnZip) {
                // Only webApp is replaced; the other fields keep what the existing file held, or
                // defaults when there was no file.
                webAppResVersion.webApp = asset_WebAppResVersion.webApp
                val jsItem = gson.toJson(webAppResVersion)
                OutputStreamWriter(FileOutputStream(webAppResVerFile)).use { fileWriter ->
                    fileWriter.write(jsItem)
                }

                val webRootResVerFile = File(rootDir, "resVersion.json")
                val webRootResVersion: WebAppResourceVersion
                // An existing file keeps its other fields and gets the new webApp; otherwise a new
                // record copies all four fields from webAppResVersion.
                if (webRootResVerFile.exists()) {
                    webRootResVersion = JsonReader(InputStreamReader(FileInputStream(webRootResVerFile))).use {
                            gson.fromJson<WebAppResourceVersion>(it, WebAppResourceVersion::class.java)
                    }
                    webRootResVersion.webApp = webAppResVersion.webApp
                } else {
                    webRootResVersion = WebAppResourceVersion(webAppResVersion.webApp, webAppResVersion.dodoAbc, webAppResVersion.book, webAppResVersion.preK)
                }
                val webRootResVerFileJson = gson.toJson(webRootResVersion)
                OutputStreamWriter(FileOutputStream(webRootResVerFile)).use { webRootResVerFileWriter ->
                    webRootResVerFileWriter.write(webRootResVerFileJson)
                }
                return true
            }
        } catch (e: IOException) {
            // Every exception, including JSON parse errors, is logged and turned into a false
            // result instead of an Observable error.
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    private fun executeReset(): Boolean {
        try {
            // The content directories are cleared before extraction, so if the unzip then fails
            // they stay empty and reset returns false.
            FileCopyUtil.deleteDirectoryAllFile(dodoAbcDir)
            FileCopyUtil.deleteDirectoryAllFile(ebookDir)
            FileCopyUtil.deleteDirectoryAllFile(preKDir)
            dodoAbcDir.mkdirs()
            ebookDir.mkdirs()
            preKDir.mkdirs()

            val ebookCommonDir = File(ebookDir, "common")
            ebookCommonDir.mkdirs()

            val ebookResStream = assets.open("BookResource/BookResource.zip")
            val resUnZip = ZipUtil().unZip(ebookResStream, ebookCommonDir)
            if (resUnZip) {
                val gson = GsonBuilder().setPrettyPrinting().create()

                val resVersionFile = File(rootDir, "resVersion.json")
                // rootDir/resVersion.json must already exist. A missing file throws
                // FileNotFoundException, which is an IOException, so reset returns false after it
                // has already cleared the directories.
                val version = JsonReader(InputStreamReader(FileInputStream(resVersionFile))).use { gson.fromJson<WebAppResourceVersion>(it, WebAppResourceVersion::class.java) }

                // Keep only the web app version; the other resource versions fall back to defaults
                val data = gson.toJson(WebAppResourceVersion(version.webApp))
                OutputStreamWriter(FileOutputStream(resVersionFile)).use { fileWriter ->
                    fileWriter.write(data)
                }
                return true
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
}
