/*
 * Builds every repository once at start-up and keeps them in lateinit properties for the rest of
 * the app to read. initialize takes resource directories from the application and creates one API
 * client and one PreferenceStore that most repositories share. It then creates file tasks that
 * only some repositories receive, and finally loads the saved language into Session and the API
 * client. Reading any property before initialize has run throws
 * UninitializedPropertyAccessException.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.ReadinggateApplication
import com.dalravex.readinggate.repository.store.preference.PreferenceStore
import com.dalravex.readinggate.repository.store.task.BookDownloadStore
import com.dalravex.readinggate.repository.store.task.ClearBookResourceTask
import com.dalravex.readinggate.repository.store.task.CopyBookResourceTask
import com.dalravex.readinggate.repository.store.task.FirebaseTokenTask
import com.dalravex.readinggate.repository.store.task.ResourceVersionTask
import com.dalravex.readinggate.repository.store.task.WebAppInstallTask
import com.dalravex.readinggate.repository.webservice.ReadinggateApiClient
import com.dalravex.readinggate.util.RgTextFormat

object RepositoryFactory {
    lateinit var appIntroRepository: AppIntroRepository
    lateinit var accountRepository: AccountRepository
    lateinit var userRepository: UserRepository
    lateinit var activityRepository: ActivityRepository
    lateinit var bookSearchRepository: BookSearchRepository
    lateinit var bookInfoRepository: BookInfoRepository
    lateinit var reportRepository: ReportRepository
    lateinit var bookDownloadRepository: BookDownloadRepository
    lateinit var studyRepository: StudyRepository
    lateinit var lguplusRepository: LgUplusRepository

    fun initialize(context: ReadinggateApplication) {
        val resourceRootDir = context.resourceRootDir
        val resourceWebAppDir = context.resourceWebAppDir
        val resourceDoDoABCDir = context.resourceDoDoABCDir
        val resourceEBookDir = context.resourceEBookDir
        val resourcePreKDir = context.resourcePreKDir
        // The external directory is passed only when IS_RESOURCE_EXTERNAL is false; otherwise
        // CopyBookResourceTask receives null.
        val resourceExternalDir =
            if (!ReadinggateApplication.IS_RESOURCE_EXTERNAL) context.resourceExternalRootDir else null

        val apiClient = ReadinggateApiClient.getInstance()
        val preferenceStore = PreferenceStore(context.applicationContext)

        val firebaseTokenTask = FirebaseTokenTask()
        // This single CopyBookResourceTask instance goes to both AppIntroRepositoryImpl and
        // BookDownloadRepositoryImpl, so whatever state it holds is shared between them.
        val copyBookResourceTask =
            CopyBookResourceTask(context.assets, preferenceStore, resourceEBookDir, resourcePreKDir, resourceExternalDir)
        val clearBookResourceTask = ClearBookResourceTask(resourceRootDir)
        val resourceVersionTask = ResourceVersionTask(resourceRootDir)
        // Only BookDownloadRepositoryImpl receives this store, and ClearBookResourceTask and
        // ResourceVersionTask are built on the same resource root.
        val bookDownloadStore = BookDownloadStore(context.assets, false, resourceRootDir)
        val webAppInstallTask = WebAppInstallTask(
            context.assets,
            resourceRootDir,
            resourceWebAppDir,
            resourceDoDoABCDir,
            resourcePreKDir,
            resourceEBookDir
        )

        appIntroRepository =
            AppIntroRepositoryImpl(apiClient, preferenceStore, firebaseTokenTask, copyBookResourceTask, webAppInstallTask, resourceVersionTask)

        accountRepository = AccountRepositoryImpl(apiClient, preferenceStore)

        userRepository = UserRepositoryImpl(apiClient, preferenceStore)

        activityRepository = ActivityRepositoryImpl(apiClient, preferenceStore)

        bookSearchRepository = BookSearchRepositoryImpl(apiClient, preferenceStore)

        bookInfoRepository = BookInfoRepositoryImpl(apiClient, preferenceStore)

        reportRepository = ReportRepositoryImpl(apiClient, preferenceStore)

        bookDownloadRepository =
            BookDownloadRepositoryImpl(apiClient, bookDownloadStore, clearBookResourceTask, copyBookResourceTask)

        studyRepository = StudyRepositoryImpl(apiClient, preferenceStore)

        // This repository alone is built without the PreferenceStore.
        lguplusRepository = LgUplusRepositoryImpl(apiClient)

        // The "Unknown" fallback marks that no language was saved, and isAvailableDefaultLanguage
        // is true exactly when the returned value equals it.
        preferenceStore.getSavedLanguage("Unknown").let {
            Session.isAvailableDefaultLanguage = it == "Unknown"

            // The Session setter normalizes the value: a stored "en" stays "en", while "Unknown"
            // or any other unrecognized code becomes "ko". The API client receives that normalized
            // value.
            Session.language = it
            apiClient.language = Session.language
            // RgTextFormat gets the raw stored value rather than Session.language, so with nothing
            // saved it receives "Unknown" while Session.language is "ko".
            RgTextFormat.locale = it
        }
    }
}
