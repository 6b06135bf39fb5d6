/*
 * Builds the attendance-save stream: it sends the device type to the service, emits a loading
 * result first, then one RGResult built from the response or the error.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class SaveAttendanceCallable(val repository: UserRepositoryImpl, private val sData: String, private val deviceType: String) : Callable<Observable<RGResult<Void?>?>?> {
    override fun call(): Observable<RGResult<Void?>?>? {
        // The mapper and the error handler share this holder; only one of them runs per emission
        // path.
        val ret: RGResult<Void?> = RGResult.create(null)
        return repository.client.service.requestSaveAttendance(sData, deviceType)
                .map(SaveAttendanceMapper(this, ret))
                .onErrorReturn(SaveAttendanceErrorHandler(this, ret))
                .startWith(RGResult.createLoading<Void?>(null))
    }

}
