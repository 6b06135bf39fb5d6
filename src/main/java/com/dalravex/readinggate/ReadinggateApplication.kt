/*
 * Sets up app-wide services when the process starts: logging, crash reporting, the repository
 * factory and a restored session, then LegacyInterface with the saved language and resource
 * directories. All resource directories sit under one root, which is resolved and created on every
 * access.
 */
package com.dalravex.readinggate

import androidx.multidex.MultiDexApplication
import com.dalravex.readinggate.legacy.AppConfig
import com.dalravex.readinggate.legacy.LegacyInterface
import com.dalravex.readinggate.repository.RepositoryFactory
import com.dalravex.readinggate.repository.Session
import com.dalravex.readinggate.legacy.common.Logg
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File

class ReadinggateApplication : MultiDexApplication() {
    companion object {
        var IS_LOG_PRINT = false
        var IS_RESOURCE_EXTERNAL = false
        var IS_FIXED_DEV_DOMAIN = false
        var IS_STUDY_STAFF = false
    }

    override fun onCreate() {
        super.onCreate()
        var aconfig: AppConfig.Option? = null

        Logg.init("wii", IS_LOG_PRINT)
        // Crash collection is enabled exactly when log printing is off.
        FirebaseCrashlytics.getInstance()
                .setCrashlyticsCollectionEnabled(!IS_LOG_PRINT)

        // 이후 새로운 repository 를 사용할 경우 반드시 Factory 를 먼저 생성해 놓을 것
        RepositoryFactory.initialize(this)

        // Must run before the LegacyInterface block, which reads Session.language.
        Session.restore(applicationContext)

        LegacyInterface.getInstance()
                .run {
                    setLanguage(Session.language)

                    // Each argument calls getResourceRootDir again; only the root is created, not
                    // these subdirectories.
                    setDir(
                        this@ReadinggateApplication.resourcePreKDir,
                        this@ReadinggateApplication.resourceEBookDir,
                        this@ReadinggateApplication.resourceDoDoABCDir,
                        cacheDir
                    )

                    if (aconfig != null) install(aconfig) else install(
                        AppConfig.Level.Publish
                    )
                }

        // Resets callType to COMMON_USE on every process start.
        LgUplusInterface.callType = LgUplusInterface.CallType.COMMON_USE

        Logg.d("wii context", "create @")
    }

    fun getResourceRootDir(): File {
        var root: File? = null
        if (IS_RESOURCE_EXTERNAL)
            // getExternalFilesDir returns null when shared storage is unavailable, which leads to
            // the internal fallback below.
            root = resourceExternalRootDir?.run { this }

        if (root == null)
            root = File(filesDir, "RG")

        if (!root.exists())
            root.mkdirs()

        return root
    }

    /**
     * JvmName avoids a JVM signature clash between this property's default getter and the
     * getResourceRootDir function.
     */
    val resourceRootDir: File @JvmName("resourceRootDir") get() = getResourceRootDir()

    val resourceExternalRootDir: File? get() =
        getExternalFilesDir("RG")

    val resourceWebAppDir get() =
        getResourceRootDir()
            .run { File(this, "WebAppResource") }

    val resourcePreKDir get() =
        getResourceRootDir()
            .run { File(this, "PreKResource") }

    val resourceEBookDir get() =
        getResourceRootDir()
            .run { File(this, "BookResource") }

    val resourceDoDoABCDir get() =
        getResourceRootDir()
            .run { File(this, "DoDoABCResource") }

    override fun onTerminate() {
        super.onTerminate()
        Logg.d("wii context", "terminate @")
    }
}
