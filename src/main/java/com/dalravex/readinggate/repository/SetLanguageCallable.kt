/*
 * Writes the language to preferences and emits one success result carrying saveLanguage's Boolean;
 * SetLanguageMapper then applies it to runtime state.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.concurrent.Callable

class SetLanguageCallable(val repository: UserRepositoryImpl, val language: String) : Callable<Observable<RGResult<Boolean>>> {
    override fun call(): Observable<RGResult<Boolean>> {
        // saveLanguage runs when call() evaluates just's argument, not on subscription.
        return Observable.just(RGResult.createSuccess<Boolean>(repository.preference.saveLanguage(language)))
                .map(SetLanguageMapper(this))
    }

}
