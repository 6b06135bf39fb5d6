/*
 * Copies the bundled ebook common assets from BookResource/common into ebookDir/common, guided by
 * the versions in BookResource/version.txt and those saved in PreferenceStore. It first deletes
 * the extFile tree. When the contents version differs, it removes every book directory under
 * ebookDir except common. When the resource version differs, it overwrites every common file;
 * otherwise it copies only files that are missing. The asset versions are saved only after all
 * copies succeed, and an IOException returns false without saving them.
 */
package com.dalravex.readinggate.repository.store.task

import android.content.res.AssetManager

import com.dalravex.readinggate.repository.store.preference.PreferenceStore
import com.dalravex.readinggate.util.FileCopyUtil
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import java.io.File
import java.io.IOException

import kotlin.text.Charsets

@Deprecated("Not use")
class CopyBookResourceTask(val assets: AssetManager, val store: PreferenceStore,val ebookDir : File, val prekDir : File, val extFile : File?) {
    fun observable() : Observable<Boolean>{
        return Observable.create(ObservableOnSubscribe<Boolean> {
            it.onNext(execute())
            it.onComplete()
        })
    }

    private fun execute() : Boolean{
        val resourceVersion = store.getEbookPlayerVersion()
        try {
            extFile?.let{
                if(extFile.exists()){
                    deleteDirectoryAllFile(extFile)
                }
            }

            //Check version
            var assetResVer = ""
            var assetContVer = ""
            // Reads the whole asset in one call sized by available(). The file is JSON whose
            // "book_resource" and "book_contents" strings are compared with the saved versions.
            assets.open("BookResource/version.txt").use{stream->

                val buffer = ByteArray(stream.available())
                stream.read(buffer)
                String(buffer, Charsets.UTF_8).let{jsonString->
                    GsonBuilder().create().fromJson(jsonString, JsonObject::class.java).let{obj->
                        assetResVer = obj.get("book_resource").asString
                        assetContVer = obj.get("book_contents").asString
                    }
                }
            }

            // Any difference at all, not only a newer version, forces every common file to be
            // overwritten.
            val isResUpdate = (resourceVersion.resourceVersion != assetResVer)
            if(resourceVersion.contentsVersion != assetContVer){
                ebookDir.listFiles()?.let{childList->
                    for (file in childList){
                        // Keeps common so that shared files are not re-copied unless needed; plain
                        // files at this level are also left in place.
                        if(file.isDirectory && file.name != "common"){

                            deleteDirectoryAllFile(file)
                        }
                    }
                }


            }

            // Recreates the directories that later copies write into, because the cleanup above
            // may have removed them.
            if(!ebookDir.exists()) {
                ebookDir.mkdirs()
            }

            if(!prekDir.exists()) {
                prekDir.mkdirs()
            }

            val commonDir = File(ebookDir, "common")
            if(!commonDir.exists()){
                commonDir.mkdirs()
            }

            //Copy assets to local storage
            val fileCopy = FileCopyUtil()

            // "image/bg" is listed on its own because copyToLocalStorage does not recurse into
            // subdirectories.
            val fileNames = arrayOf("image", "image/bg", "sound", "css", "js", "fonts")
            for (fileName in fileNames) {
                copyToLocalStorage(assets, fileCopy, commonDir, fileName, isResUpdate)
            }

            resourceVersion.contentsVersion = assetContVer
            resourceVersion.resourceVersion = assetResVer
            // Reached only when no IOException occurred, so a failed run retries on the next call.
            store.saveEbookPlayerVersion(resourceVersion)

            return true
        }catch (e: IOException){
            e.printStackTrace()
            // The previous versions stay saved, so the next run compares against them again.
            return false
        }
    }

    /**
     * Mirrors the single asset directory BookResource/common/dirName into parentDir/dirName, one
     * level deep.
     */
    private fun copyToLocalStorage(assets: AssetManager, copy: FileCopyUtil, parentDir: File, dirName: String, isResUpdate: Boolean) {
        val commonFilePath = "BookResource/common/$dirName"
        val targetDir = File(parentDir, dirName)

        if(!targetDir.exists())
            targetDir.mkdirs()

        // list the asset entries of this directory
        val flist = assets.list(commonFilePath)
        flist?.let{fileList->
            for (i in fileList.indices) {
                val fileName = fileList[i]
                val targetFile = File(targetDir, fileName)

                // An existing file is skipped unless isResUpdate is true. For example,
                // css/main.css that is already present is left alone when the versions match.
                if(!targetFile.exists() || isResUpdate){
                    // an entry without extension is treated as a directory
                    val ext = targetFile.extension
                    // An entry without an extension is only created as a directory and never
                    // copied, so it relies on being listed in the array above to get its contents.
                    if(ext == ""){
                        targetFile.mkdirs()
                    }else{
                        val inputStream = assets.open("$commonFilePath/$fileName")
                        inputStream.use { copy.copyFile(it, targetDir, fileName) }
                    }
                }
            }
        }
    }
    /**
     * Same depth-first delete as in ClearBookResourceTask. A missing directory yields null from
     * listFiles and is skipped.
     */
    private fun deleteDirectoryAllFile(dirF: File) {
        val childFileLists = dirF.listFiles()
        childFileLists?.let{
            for (childFile in childFileLists) {
                if (childFile.isDirectory) {
                    deleteDirectoryAllFile(childFile)
                } else {
                    childFile.delete()
                }
            }
        }
        if (dirF.exists())
            dirF.delete()
    }
}
