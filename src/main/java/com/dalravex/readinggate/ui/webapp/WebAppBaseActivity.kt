/*
 * Hosts a web content fragment and an intro fragment stacked in one full-screen container. Once
 * the intro reports success, the content fragment starts loading. When the content load succeeds,
 * the intro is removed so the content shows. A shared AppStorage object is read lazily from a JSON
 * preference and cached. It is written back on a background thread to the preference and to a text
 * file. Back presses go to the fragment on top of the back stack first. A resource download
 * fragment can be pushed onto the stack and popped again.
 */
package com.dalravex.readinggate.ui.webapp

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.dalravex.readinggate.R
import com.dalravex.readinggate.ReadinggateApplication
import com.dalravex.readinggate.common.ReadinggateActivity
import com.dalravex.readinggate.common.ReadinggateRxFragment
import com.dalravex.readinggate.model.webapp.WebAppStorage.AppStorage
import com.dalravex.readinggate.repository.Session
import com.dalravex.readinggate.ui.webapp.content.WebAppContentFragment
import com.dalravex.readinggate.ui.webapp.updater.ResourceUpdaterFragment
import com.dalravex.readinggate.legacy.common.Util
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileOutputStream

abstract class WebAppBaseActivity : ReadinggateActivity(), WebAppNavigation {
    private var introFragment: ReadinggateRxFragment? = null
    private var webAppFragment: WebAppContentFragment? = null
    val appContext: ReadinggateApplication
        get() = applicationContext as ReadinggateApplication
    private var appStorage: AppStorage? = null

    abstract fun getIntroFragment(): ReadinggateRxFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

        val layout = FrameLayout(this)
        // The container needs this id so fragments can be added into it and found again when the
        // activity is restored.
        layout.id = R.id.fragment_container
        setContentView(layout)

        // Fragments are added only on first creation, since a restore brings them back. After a
        // restore the fields are looked up by tag.
        if (savedInstanceState == null) {
            introFragment = getIntroFragment()
            webAppFragment = WebAppContentFragment()

            // The entry is named "WebApp", the same as the content fragment's tag, which
            // onBackPressed uses to find it. The intro is added second, so it is drawn over the
            // content. This leaves exactly one back stack entry.
            supportFragmentManager.beginTransaction()
                    .addToBackStack("WebApp")
                    .add(R.id.fragment_container, webAppFragment!!, "WebApp")
                    .add(R.id.fragment_container, introFragment!!, "Intro")
                    .commit()
        } else {
            introFragment = supportFragmentManager.findFragmentByTag("Intro") as? ReadinggateRxFragment
            webAppFragment = supportFragmentManager.findFragmentByTag("WebApp") as? WebAppContentFragment
        }
    }

    override fun onStart() {
        super.onStart()
        setStatusBarColor(Color.BLACK)
        when {
            // Clearing the light-status-bar flag keeps the status bar icons light against the
            // black bar. Below M nothing is changed.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    override fun finish() {
        super.finish()
        // Zero for both animations turns off the closing transition.
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        var isBackHandled = false
        val fm = supportFragmentManager
        val count = fm.backStackEntryCount
        if (count > 0) {
            // The entry name is used as a fragment tag, so each entry must share its fragment's
            // tag, as "WebApp" and "DOWNLOAD" do.
            val name = fm.getBackStackEntryAt(count - 1).name
            val fragment = fm.findFragmentByTag(name)
            if (fragment is WebAppBaseFragment) {
                isBackHandled = fragment.onBackPressed()
            }
        }
        if (!isBackHandled) {
            // One entry means only the first transaction remains. Popping it would empty the
            // container, so the user is asked to confirm. Yes logs out and finishes.
            if (count == 1) {
                val alertBuilder = AlertDialog.Builder(this)
                alertBuilder.setMessage(R.string.msg_app_has_finish)
                alertBuilder.setPositiveButton(R.string.yes) { dialog, which ->
                    Session.logout(applicationContext)
                    finish()
                }
                alertBuilder.setNegativeButton(R.string.no, null)
                val dialog = alertBuilder.create()
                dialog.show()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun getWebAppStorage(): AppStorage {
        // The storage is loaded once and cached. Every caller gets the same instance, and that
        // instance is what saveWebAppStorageAsync serializes.
        if (appStorage == null) {
            // With no saved JSON the preference read yields null, so a new empty AppStorage is
            // used.
            val json = Util.getStringPreference(applicationContext, "KEY_APP_STORAGE", null)
            appStorage = if (json != null) {
                GsonBuilder().create().fromJson(json, AppStorage::class.java)
            } else {
                AppStorage()
            }
        }
        return appStorage!!
    }

    override fun saveWebAppStorageAsync() {
        // Each call starts its own thread. The preference is written before the file copy, so a
        // failed file write leaves the preference updated.
        Thread {
            val json = GsonBuilder().create().toJson(getWebAppStorage())
            Util.setPreference(applicationContext, "KEY_APP_STORAGE", json)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    val rootDir = appContext.resourceRootDir
                    if (rootDir != null) {
                        val file = File(rootDir, "AppStorage.txt")
                        FileOutputStream(file).use { fout ->
                            fout.write(json.toByteArray())
                        }
                    }
                } catch (e: Exception) {
                    // A file error is only printed and the save carries on.
                    e.printStackTrace()
                }
            }
        }.start()
    }

    override fun onIntroInitializeSuccess() {
        // If no content fragment was found after a restore, this does nothing.
        webAppFragment?.startContentLoad()
    }

    override fun onWebAppContentLoadSuccess() {
        if (introFragment != null) {
            supportFragmentManager.beginTransaction()
                    .remove(introFragment!!)
                    .commit()
        }
    }

    override fun showResourceDownloadView(type: String) {
        val bundle = Bundle()
        bundle.putString("KEY_TYPE", type)
        val fragment = ResourceUpdaterFragment()
        fragment.setArguments(bundle)
        // The "DOWNLOAD" name matches the tag, so the back press lookup reaches this fragment.
        // With two entries, an unhandled back press pops it.
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment, "DOWNLOAD")
                .addToBackStack("DOWNLOAD")
                .commit()
    }

    override fun hideResourceDownloadView() {
        // The inclusive flag pops the "DOWNLOAD" entry itself along with any entries above it.
        supportFragmentManager.popBackStack("DOWNLOAD", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    abstract fun restartActivity()

    override fun restartApplication() {
        // The restart itself is left to the subclass.
        restartActivity()
    }
}
