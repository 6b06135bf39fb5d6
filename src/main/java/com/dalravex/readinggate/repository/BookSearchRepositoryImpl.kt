/*
 * Wraps the library's book-search web calls so that each one returns an Observable of RGResult.
 * Every public method follows the same pattern: defer creating the request until subscription,
 * make a fresh RGResult, map the service response through the BaseRepository wrappers, turn errors
 * into a result item, and emit a loading result first. Some methods also post-process successful
 * data, such as turning image paths into web URLs through client.getWebUrl or splitting a response
 * into SearchBookList or NewBookList. Subscribers therefore see a loading RGResult followed by the
 * mapped response or error results.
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
import com.dalravex.readinggate.repository.core.State
import com.dalravex.readinggate.repository.store.preference.PreferenceStore
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient

import io.reactivex.Observable

/**
 * client supplies both the Retrofit-style service used for every request and getWebUrl for image
 * paths; preference is held but not read by any method here.
 */
class BookSearchRepositoryImpl(
    var client: ReadinggateApiClient,
    val preference: PreferenceStore
) : BaseRepository(), BookSearchRepository {

    /**
     * Simplest form of the shared pattern: sData goes to the service unchanged, and the list
     * response is passed to wrapAPIResponseList with no post-processing.
     */
    override fun getBookLevels(sData: String): Observable<RGResult<ArrayList<LibraryLevelItem>>> {
        // defer means no request is built until something subscribes, and each subscription gets
        // its own pipeline instead of sharing one.
        return Observable.defer {
            // A new RGResult per subscription, so the wrapper calls for one subscription never
            // touch the result object of another.
            val result = RGResult.create<ArrayList<LibraryLevelItem>>(null)

            // startWith puts the loading result ahead of the response, and onErrorReturn replaces
            // a failed request with a wrapped error result, so the stream completes normally
            // instead of ending with an error.
            client.service.requestBookLevels(sData)
                .map { wrapAPIResponseList(result, it) }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    /**
     * studyLevelName is passed to the service as given, next to sData.
     */
    override fun getRecommend(sData: String, studyLevelName: String): Observable<RGResult<ArrayList<SearchBookInfo>>> {
        return Observable.defer {
            val result = RGResult.create<ArrayList<SearchBookInfo>>(null)

            client.service.requestBookRecommend(sData, studyLevelName)
                .map { var responseResult = wrapAPIResponseList(result, it)
                    responseResult = wrapAPIResponseList(result, it)
                    // Level images come back as relative paths; turn them into full web URLs
                    if (responseResult.isSuccess && responseResult.data != null) {
                        // Runs only when the wrapped result reports success and holds a list, so
                        // failed or empty responses skip the URL rewrite and are passed on as
                        // wrapped.
                        responseResult.data!!.forEach {item ->
                            item.levelRoundImage = client.getWebUrl(item.levelRoundImage)
                        }
                    }
                    responseResult }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    /**
     * bookType is forwarded untouched, and the response gets the same LibraryThemeSeariesItem list
     * type as getTheme.
     */
    override fun getSeries(sData: String, bookType: String): Observable<RGResult<ArrayList<LibraryThemeSeariesItem>>> {
        return Observable.defer {
            val result = RGResult.create<ArrayList<LibraryThemeSeariesItem>>(null)

            client.service.requestBookSeries(sData, bookType)
                .map { wrapAPIResponseList(result, it) }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun getTheme(sData: String): Observable<RGResult<ArrayList<LibraryThemeSeariesItem>>> {
        return Observable.defer {
            val result = RGResult.create<ArrayList<LibraryThemeSeariesItem>>(null)

            client.service.requestBookTheme(sData)
                .map { wrapAPIResponseList(result, it) }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    /**
     * Movie items are passed on as the server sent them, with no URL rewrite.
     */
    override fun getMovies(sData: String): Observable<RGResult<ArrayList<LibraryMovieItem>>> {
        return Observable.defer {
            val result = RGResult.create<ArrayList<LibraryMovieItem>>(null)

            client.service.requestBookMovies(sData)
                .map { wrapAPIResponseList(result, it) }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    override fun getNewUpdates(sData: String, bookType: String): Observable<RGResult<ArrayList<LibraryNewBookItem>>> {
        return Observable.defer {
            val result = RGResult.create<ArrayList<LibraryNewBookItem>>(null)

            client.service.requestBookNewUpdate(sData, bookType)
                .map { wrapAPIResponseList(result, it) }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    /**
     * Like getRecommend, but the field rewritten to a full web URL is imagePath.
     */
    override fun getPreKSongLands(sData: String): Observable<RGResult<ArrayList<LibraryPreKSongLandItem>>> {
        return Observable.defer {
            val result = RGResult.create<ArrayList<LibraryPreKSongLandItem>>(null)

            client.service.requestPreKSongLand(sData)
                .map {
                    var responseResult = wrapAPIResponseList(result, it)
                    if (responseResult.isSuccess && responseResult.data != null) {
                        responseResult.data!!.forEach {item ->
                            item.imagePath = client.getWebUrl(item.imagePath)
                        }
                    }
                    responseResult
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    /**
     * All option fields are read here, outside defer, so their values are fixed when this method
     * is called; later changes to searchOption do not affect a later subscription.
     */
    override fun getSearchAssignment(sData: String, page: Int, searchOption: BookSearchOption): Observable<RGResult<SearchBookList>> {
        val course = searchOption.course
        // Nullable options become empty strings before they are sent. For example, a null
        // levelCode is sent as "".
        val subject = searchOption.subject ?: ""
        val level = searchOption.levelCode ?: ""
        val type = searchOption.searchType
        val keyword = searchOption.keyword
        // Boolean flags are sent as "Y" or "N": isStudyYn true becomes "Y", false becomes "N".
        val studyYn = if (searchOption.isStudyYn) "Y" else "N"
        val finishYn = if (searchOption.isFinishYn) "Y" else "N"
        val reStudyYn = if (searchOption.isReStudyYn) "Y" else "N"
        val theme = searchOption.theme ?: ""
        val genre = searchOption.genre ?: ""
        val sortColumn = searchOption.sortColumn
        return Observable.defer {
            val result = RGResult.create<SearchBookList>(null)

            // page is sent as its decimal string, so page 3 becomes "3".
            client.service.requestBookSearchAssignment(sData, page.toString(), course, subject, level, type, keyword, studyYn, finishYn, reStudyYn, theme, genre, sortColumn)
                .map {
                    // The return value of wrapAPIResponse is dropped; the check below reads
                    // result.state, and result itself is what this lambda returns.
                    wrapAPIResponse(result, it)
                    val searchBookData = SearchBookList()

                    // Only on SUCCESS is a SearchBookList attached to result; otherwise result is
                    // returned without it.
                    if (result.state == State.SUCCESS) {
                        // The response's datas list becomes bookList and data1 becomes pageInfo.
                        searchBookData.bookList = it.datas
                        // A null datas list skips the image rewrite, and bookList stays null.
                        if (searchBookData.bookList != null) {
                            searchBookData.bookList!!.forEach {item ->
                                item.levelRoundImage = client.getWebUrl(item.levelRoundImage)
                            }
                        }
                        searchBookData.pageInfo = it.data1
                        result.data = searchBookData
                    }
                    result
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    /**
     * Same flag mapping as getSearchAssignment: each Boolean becomes "Y" or "N" before defer.
     */
    override fun getFavoritesBooks(sData: String, page: Int, studyYn: Boolean, finishYn: Boolean, reStudyYn: Boolean): Observable<RGResult<SearchBookList>> {
        val isStudyYn = if (studyYn) "Y" else "N"
        val isFinishYn = if (finishYn) "Y" else "N"
        val isReStudyYn = if (reStudyYn) "Y" else "N"
        return Observable.defer {
            val result = RGResult.create<SearchBookList>(null)

            client.service.requestBookSearchFavorites(sData, page.toString(), isStudyYn, isFinishYn, isReStudyYn)
                .map {
                    wrapAPIResponse(result, it)
                    val searchBookData = SearchBookList()

                    // Unlike getSearchAssignment, book images here are left as returned, with no
                    // getWebUrl rewrite.
                    if (result.state == State.SUCCESS) {
                        searchBookData.bookList = it.datas
                        searchBookData.pageInfo = it.data1
                        result.data = searchBookData
                    }
                    result
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    /**
     * Sends sData with the fixed values "" and "Y"; the Void result carries only state.
     */
    override fun getFavoriteDeleteAll(sData: String): Observable<RGResult<Void>> {
        return Observable.defer {
            val result = RGResult.create<Void>(null)

            client.service.requestDeleteFavoriteBookAll(sData, "", "Y")
                .map { wrapAPIResponse(result, it) }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    /**
     * sortColumn is passed through unchanged; only the wrapped status comes back.
     */
    override fun setChangeLibraryFindSortName(sData: String, sortColumn: String): Observable<RGResult<Void>> {
        return Observable.defer {
            val result = RGResult.create<Void>(null)

            client.service.requestChangeLibraryFindSortName(sData, sortColumn)
                .map { wrapAPIResponse(result, it) }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    /**
     * The parameter named sortColumn is forwarded as the second argument to
     * requestChangeLibraryStatusName.
     */
    override fun setChangeLibraryStatusName(sData: String, sortColumn: String): Observable<RGResult<Void>> {
        return Observable.defer {
            val result = RGResult.create<Void>(null)

            client.service.requestChangeLibraryStatusName(sData, sortColumn)
                .map { wrapAPIResponse(result, it) }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }

    /**
     * yyyyMM is passed to the service as given, with no format check here.
     */
    override fun getNewBookList(sData: String, yyyyMM: String): Observable<RGResult<NewBookList>> {
        return Observable.defer {
            val result = RGResult.create<NewBookList>(null)

            client.service.requestNewBookList(sData, yyyyMM)
                .map {
                    // As in the search methods, success is decided from result.state after this
                    // wrapper call, not from its return value.
                    wrapAPIResponse(result, it)
                    val newBookListData = NewBookList()

                    if (result.state == State.SUCCESS) {
                        // datas fills newEBookList and datas1 fills newPBookList. A null source
                        // list leaves that list as NewBookList created it, so the other list is
                        // still filled.
                        if (it.datas != null) newBookListData.newEBookList.addAll(it.datas!!)
                        if (it.datas1 != null) newBookListData.newPBookList.addAll(it.datas1!!)

                        result.data = newBookListData
                    }
                    result
                }
                .onErrorReturn { wrapErrorResult(result, it) }
                .startWith(RGResult.createLoading(null))
        }
    }
}
