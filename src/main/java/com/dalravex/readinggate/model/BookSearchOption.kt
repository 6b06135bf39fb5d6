/*
 * Collects the parameters of a book search: book type and subject, search field, keyword and
 * filters, sort order and study-status flags. Most fields are changed through named setters that
 * write fixed string codes, and the isSortColumn checks compare against the same literals.
 * Construction sets up a title search, rating sort and a not-yet-studied filter. setTryAgain
 * switches to a retry query with an empty search type and newest-first sort.
 */
package com.dalravex.readinggate.model

class BookSearchOption {
    companion object {
        const val COURSE_BOOK_READING = "062001"
        const val PB = "PB"
        const val EB = "EB"
        const val KEYWORD_TYPE_TITLE = "Title"
        const val KEYWORD_TYPE_AUTHOR = "Author"
        const val KEYWORD_TYPE_KEYWORD = "Keyword"
        const val KEYWORD_TYPE_ISBN = "ISBN"
        const val KEYWORD_TYPE_SERIES = "SeriesName"
        const val KEYWORD_TYPE_THEME = "ThemeCode"
        const val KEYWORD_TYPE_MOVIE = "Movie"
        const val KEYWORD_TYPE_NEWBOOK = "RegistDateYM"
        const val SUBJECT_PBOOK = "001001"
        const val SUBJECT_EBOOK = "001006"
    }

    // book type, course, subject
    var bookType = ""
        private set
    var course =
        COURSE_BOOK_READING

    /** 001001: PB, 001006: EB */
    var subject: String? = ""

    // study, finish
    var searchType = KEYWORD_TYPE_TITLE
        private set
    var themeName: String? = ""
    var theme: String? = ""
    var seriesName: String? = ""
    var isStudyYn = false
    var isFinishYn = false
    var isReStudyYn = false

    var keyword = ""
    var levelName: String? = ""
    var levelCode: String? = ""
    var genre: String? = ""

    // sort column
    var sortColumn: String = ""
    var studySortColumn: String = ""

    // result data
    var studyableBookCount: Int = -1

    /**
     * Repeats the property defaults, then applies the rating sort and the before-study filter.
     * That filter turns isStudyYn on even though it was just set to false.
     */
    init {
        course = COURSE_BOOK_READING
        searchType = KEYWORD_TYPE_TITLE
        isStudyYn = false
        isFinishYn = false
        isReStudyYn = false
        keyword = ""
        setSortColumnRating()
        setStudySortColumnBefore()
        studyableBookCount = -1
    }

    /**
     * bookType and subject are written together here and in setBookTypePBook. Until one of them
     * runs, both stay as empty strings.
     */
    fun setBookTypeEBook() {
        bookType = EB
        subject = SUBJECT_EBOOK
    }

    fun setBookTypePBook() {
        bookType = PB
        subject = SUBJECT_PBOOK
    }

    fun setSearchTypeTitle() {
        searchType = KEYWORD_TYPE_TITLE
    }

    fun setSearchTypeAuthor() {
        searchType = KEYWORD_TYPE_AUTHOR
    }

    fun setSearchTypeKeyword() {
        searchType = KEYWORD_TYPE_KEYWORD
    }

    fun setSearchTypeISBN() {
        searchType = KEYWORD_TYPE_ISBN
    }

    fun setSearchTypeSeries() {
        searchType = KEYWORD_TYPE_SERIES
    }

    fun setSearchTypeTheme() {
        searchType = KEYWORD_TYPE_THEME
    }

    fun setSearchTypeMovie() {
        searchType = KEYWORD_TYPE_MOVIE
    }

    fun setSearchTypeNewBook() {
        searchType = KEYWORD_TYPE_NEWBOOK
    }

    fun setSortColumnRound() {
        sortColumn = "Round"
    }

    fun setSortColumnPopular() {
        sortColumn = "ReadCount"
    }

    fun setSortColumnRating() {
        sortColumn = "Preference"
    }

    fun setSortColumnLatest() {
        sortColumn = "RegistDate"
    }

    fun setSortColumnPoint() {
        sortColumn = "RgPoint"
    }

    /**
     * Each check matches the exact string written by the matching setter above, so the two
     * literals must change together.
     */
    fun isSortColumnRound(): Boolean {
        return sortColumn == "Round"
    }

    fun isSortColumnPopular(): Boolean {
        return sortColumn == "ReadCount"
    }

    fun isSortColumnRating(): Boolean {
        return sortColumn == "Preference"
    }

    fun isSortColumnLatest(): Boolean {
        return sortColumn == "RegistDate"
    }

    fun isSortColumnPoint(): Boolean {
        return sortColumn == "RgPoint"
    }

    /**
     * Each study-sort setter leaves at most one of isStudyYn, isFinishYn and isReStudyYn true, and
     * the All option clears all three.
     */
    fun setStudySortColumnBefore() {
        studySortColumn = "StatusBefore"
        isStudyYn = true
        isFinishYn = false
        isReStudyYn = false
    }

    fun setStudySortColumnCompleted() {
        studySortColumn = "StatusCompleted"
        isStudyYn = false
        isFinishYn = true
        isReStudyYn = false
    }

    fun setStudySortColumnAll() {
        studySortColumn = "StatusAll"
        isStudyYn = false
        isFinishYn = false
        isReStudyYn = false
    }

    /**
     * Unlike the defaults, this clears searchType to an empty string, sets only isReStudyYn, and
     * sorts by RegistDate. studySortColumn, bookType and subject keep their current values.
     */
    fun setTryAgain() {
        course = COURSE_BOOK_READING
        searchType = ""
        isStudyYn = false
        isFinishYn = false
        isReStudyYn = true
        keyword = ""
        setSortColumnLatest()
        studyableBookCount = -1
    }
}
