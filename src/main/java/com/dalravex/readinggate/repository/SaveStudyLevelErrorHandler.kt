/*
 * Error branch of the study-level save: it turns the Throwable into a result item with the shared
 * holder.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.functions.Function

class SaveStudyLevelErrorHandler(val owner: SaveStudyLevelCallable, val ret: RGResult<Void?>) : Function<Throwable, RGResult<Void?>?> {
    override fun apply(it: Throwable): RGResult<Void?>? {
        return owner.repository.wrapErrorResult(ret, it)
    }

}
