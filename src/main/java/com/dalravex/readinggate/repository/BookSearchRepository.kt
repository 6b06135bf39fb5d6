/*
 * Defines the library search contract used by screens that list books. Each call takes the sData
 * string plus its own query values and returns an RxJava Observable of RGResult. The type argument
 * is the payload model, or Void where the call only changes server-side settings such as sort
 * order, reading mode or the favorites list. Subscribing runs the request, and the payload is read
 * from the emitted RGResult.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.model.BookSearchOption
import com.dalravex.readinggate.model.webservice.LibraryLevelItem
import com.dalravex.readinggate.model.webservice.LibraryMovieItem
import com.dalravex.readinggate.model.webservice.LibraryNewBookItem
import com.dalravex.readinggate.model.webservice.LibraryPreKSongLandItem
import com.dalravex.readinggate.model.webservice.LibraryThemeSeariesItem
import com.dalravex.readinggate.model.webservice.NewBookList
import com.dalravex.readinggate.model.webservice.SearchBookInfo
import com.dalravex.readinggate.model.webservice.SearchBookList
import com.dalravex.readinggate.repository.core.RGResult

import io.reactivex.Observable

import java.util.ArrayList

interface BookSearchRepository {

    /**
     * Paged search where page selects the result page and searchOption carries the filter choices.
     * It returns the same SearchBookList type as the favorites query.
     */
    fun getSearchAssignment(sData: String, page: Int, searchOption: BookSearchOption): Observable<RGResult<SearchBookList>>

    //테마별 도서검색
    fun getTheme(sData: String): Observable<RGResult<ArrayList<LibraryThemeSeariesItem>>>

    //시리즈별 도서검색
    fun getSeries(sData: String, bookType: String): Observable<RGResult<ArrayList<LibraryThemeSeariesItem>>>

    //레벨별 도서검색
    fun getBookLevels(sData: String): Observable<RGResult<ArrayList<LibraryLevelItem>>>

    //영화로만나는영어그림책
    fun getMovies(sData: String): Observable<RGResult<ArrayList<LibraryMovieItem>>>

    //펑펑노래나라
    fun getPreKSongLands(sData: String): Observable<RGResult<ArrayList<LibraryPreKSongLandItem>>>

    //최근 updates
    fun getNewUpdates(sData: String, bookType: String): Observable<RGResult<ArrayList<LibraryNewBookItem>>>

    //신간도서검색
    fun getNewBookList(sData: String, yyyyMM: String): Observable<RGResult<NewBookList>>

    //찜한도서검색
    fun getFavoritesBooks(sData: String, page: Int, studyYn: Boolean, finishYn: Boolean,
                          reStudyYn: Boolean): Observable<RGResult<SearchBookList>>

    //콘텐츠 찜목록 전체 삭제
    fun getFavoriteDeleteAll(sData: String): Observable<RGResult<Void>>

    //도서 검색 정렬 변경
    fun setChangeLibraryFindSortName(sData: String, sortColumn: String): Observable<RGResult<Void>>

    //읽기모드 전환
    fun setChangeLibraryStatusName(sData: String, sortColumn: String): Observable<RGResult<Void>>

    //추천도서
    fun getRecommend(sData: String, studyLevelName: String): Observable<RGResult<ArrayList<SearchBookInfo>>>
}
