/*
 * Exposes an Observable that emits the result of execute, which always returns true, and then
 * completes. It does nothing with resDir.
 */
package com.dalravex.readinggate.repository.store.task

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import java.io.File

@Deprecated("Not use")
class ClearBookResourceTask(val resDir : File) {
    fun observable(): Observable<Boolean>{
        return Observable.create(ObservableOnSubscribe<Boolean> {
            it.onNext(execute())
            it.onComplete()
        })
    }

    private fun execute(): Boolean{
        return true
    }

    /**
     * Deletes children depth-first before the directory itself, since File.delete fails on a
     * directory that is not empty.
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
