/*
 * Declares calls for a book's information, study mode, favorites, assignments and animation URL,
 * each as an Observable of RGResult.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.webservice.BookInfo
import com.dalravex.readinggate.repository.core.RGResult
import io.reactivex.Observable

interface BookInfoRepository {
    /**
     * classId and studyId are nullable only here; setStudyMode requires both as non-null, so a
     * caller holding nulls must resolve them before switching mode.
     */
    fun getBookInfo(sData: String, studentId: String,classId: String?, studyId: String?, studentHistoryId: String,levelRoundId: String): Observable<RGResult<BookInfo>>
     fun setStudyMode(sData: String, studentId: String,classId: String, studyId: String, studentHistoryId: String,levelRoundId: String, mode: String): Observable<RGResult<Void>>
     fun addFavorite(sData: String, bookId: String): Observable<RGResult<Void>>
     fun deleteFavorite(sData: String, bookId: String): Observable<RGResult<Void>>
     fun addAssignment(sData: String, levelRoundId: String,studentHistoryId: String, dvc: String): Observable<RGResult<Void>>
     fun getAnimationUrl(animationPath:String, sData: String, studyId: String,studentHistoryId: String): Observable<RGResult<String>>
}
