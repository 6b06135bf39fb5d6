/*
 * Wraps the web service calls for book details, assignments, favorites and study mode as
 * Observables of RGResult, and builds the animation viewer URL. Each call method defers its work
 * to subscription time. It first emits a loading result, then the response mapped through
 * wrapAPIResponse or the error mapped through wrapErrorResult. getAnimationUrl sends no request
 * and emits one success result holding the URL it builds.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.BookInfo
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.repository.store.preference.PreferenceStore
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient
import com.dalravex.readinggate.legacy.common.Util
import io.reactivex.Observable

class BookInfoRepositoryImpl(
    var client: ReadinggateApiClient,
    val preference: PreferenceStore
) : BaseRepository(), BookInfoRepository {

    /**
     * A null classId or studyId is sent to the service as an empty string.
     */
    override fun getBookInfo(sData: String, studentId: String, classId: String?, studyId: String?, studentHistoryId: String, levelRoundId: String): Observable<RGResult<BookInfo>> {
        // Because of defer, each subscription builds its own result and request, and nothing is
        // created when the method is called.
        return Observable.defer {
            // Whichever wrapper runs for this subscription receives this same result instance.
            val result = RGResult.create<BookInfo>(null)
            client.service.requestBookInfo(sData, studentId, classId ?: "", studyId ?: "", studentHistoryId, levelRoundId)
                    .map { wrapAPIResponse(result, it) }
                    .onErrorReturn { wrapErrorResult(result, it) }
                    .startWith(RGResult.createLoading<BookInfo>(null))
        }
    }

    override fun addAssignment(sData: String, levelRoundId: String, studentHistoryId: String, dvc: String): Observable<RGResult<Void>> {
        return Observable.defer {
            val result = RGResult.create<Void>(null)
            client.service.requestAddAssignment(sData,levelRoundId, studentHistoryId, dvc)
                .map { wrapAPIResponse(result, it) }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading<Void>(null))
        }
    }

    override fun addFavorite(sData: String, bookId: String): Observable<RGResult<Void>> {
        return Observable.defer {
            val result = RGResult.create<Void>(null)
            client.service.requestAddFavoriteBook(sData, bookId)
                .map { wrapAPIResponse(result, it) }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading<Void>(null))
        }
    }

    override fun deleteFavorite(sData: String, bookId: String): Observable<RGResult<Void>> {
        return Observable.defer {
            val result = RGResult.create<Void>(null)
            client.service.requestDeleteFavoriteBookAll(sData, bookId, "N")
                .map { wrapAPIResponse(result, it) }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading<Void>(null))
        }
    }

    override fun setStudyMode(sData: String, studentId: String, classId: String, studyId: String, studentHistoryId: String, levelRoundId: String, mode: String): Observable<RGResult<Void>> {
        return Observable.defer {
            val result = RGResult.create<Void>(null)
            client.service.requestSetStudyMode(sData, studentId, classId, studyId, studentHistoryId, levelRoundId, mode)
                    .map { wrapAPIResponse(result, it) }
                    .onErrorReturn { wrapErrorResult(result, it) }
                    .startWith(RGResult.createLoading<Void>(null))
        }
    }

    override fun getAnimationUrl(animationPath: String, sData: String, studyId: String, studentHistoryId: String): Observable<RGResult<String>> {
        return Observable.defer {
            // The base URL already ends in a query string, so the parameters below are joined with
            // "&", not "?".
            val base_url = ReadinggateApiClient.getInstance().getWebUrl("/ViewAnimation.jsp?ver=6.1")

            // Only animationPath is URL-encoded; sData, studyId and studentHistoryId go into the
            // URL as given.
            val url = "$base_url&URL=${Util.UrlEncoding(animationPath)}&SData=$sData&StudyId=$studyId&StudentHistoryId=$studentHistoryId"
            // Unlike the other methods, this emits no loading result first and has no error
            // mapping.
            Observable.just(RGResult.createSuccess(url))
        }
    }
}
