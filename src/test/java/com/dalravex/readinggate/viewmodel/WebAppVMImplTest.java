/*
 * Checks which AppUpdate value the view model emits for server versions compared against app
 * 6.0.8. Each launch call builds an Intro from three version strings and installs a fake
 * repository in the shared RepositoryFactory that returns it. It then runs a new WebAppVMImpl and
 * reads the first value of getAppLaunch. Rx work is moved onto the calling thread before each test
 * and the plugins are reset after it, so blockingFirst gets its answer without other threads.
 */
package com.dalravex.readinggate.viewmodel;

import static org.junit.Assert.assertEquals;

import com.dalravex.readinggate.model.webapp.WebAppResourceVersion;
import com.dalravex.readinggate.model.webservice.Intro;
import com.dalravex.readinggate.model.webservice.UrgentMessage;
import com.dalravex.readinggate.repository.AppIntroRepository;
import com.dalravex.readinggate.repository.RepositoryFactory;
import com.dalravex.readinggate.repository.core.RGResult;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The intro's decision for app version 6.0.8 and installed web app 1.0.0.0: required, recommended, web-app update or up to date. */
@RunWith(RobolectricTestRunner.class)
public class WebAppVMImplTest {
    @Before
    public void sameThread() {
        // Trampoline runs scheduled work on the current thread, so the view model's io and
        // main-thread steps finish inside blockingFirst.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Restores the default schedulers so other tests do not inherit the trampoline.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private int launch(String updateVer, String currentVer, String reactVer) {
        Intro intro = new Intro();
        intro.setUpdate_ver_android(updateVer);
        intro.setCurrent_ver_android(currentVer);
        intro.setUpdate_ver_react(reactVer);
        // RepositoryFactory.INSTANCE is shared state; each launch call replaces the repository the
        // previous call set.
        RepositoryFactory.INSTANCE.setAppIntroRepository(new AppIntroRepository() {
            public Observable<RGResult<Intro>> getIntro() { return Observable.just(RGResult.Companion.createSuccess(intro)); }
            // Observable.empty completes without a value, so calls the decision does not need give
            // nothing.
            public Observable<RGResult<String>> getFcmPushToken() { return Observable.empty(); }
            public Observable<RGResult<Boolean>> checkTokenSaved(String v) { return Observable.just(RGResult.Companion.createSuccess(true)); }
            public Observable<RGResult<WebAppResourceVersion>> getWebAppResourceVersion() {
                return Observable.just(RGResult.Companion.createSuccess(new WebAppResourceVersion("1.0.0.0", "0.0.0.0", "0.0.0.0", "0.0.0.0")));
            }
            public Observable<RGResult<Boolean>> setWebAppResourceVersion(WebAppResourceVersion v) { return Observable.empty(); }
            public Observable<RGResult<Boolean>> getWebAppResourceInstall() { return Observable.just(RGResult.Companion.createSuccess(true)); }
            public Observable<RGResult<Boolean>> getWebAppResourceClean() { return Observable.empty(); }
            public Observable<RGResult<Boolean>> checkCopyEBookResource() { return Observable.empty(); }
            public Observable<RGResult<UrgentMessage>> getGlobalUrgentMessage() { return Observable.empty(); }
        });
        WebAppVMImpl vm = new WebAppVMImpl();
        vm.initialize();
        vm.setAppVer("6.0.8");
        // blockingFirst waits for the first emitted launch state and unwraps its AppUpdate value.
        return vm.getAppLaunch().blockingFirst().getValue();
    }

    @Test
    public void introDecidesUpdateFromServerVersions() {
        assertEquals(WebAppVM.AppUpdate.isRequired, launch("6.1.0", "6.1.0", "1.0.0.1"));
        // Shows that version parts are compared as numbers: 10 > 8 in the third part makes 6.0.10
        // newer than 6.0.8, though "6.0.10" sorts before "6.0.8" as text.
        assertEquals(WebAppVM.AppUpdate.isRequired, launch("6.0.10", "6.0.10", "1.0.0.0"));
        // The required version equals the app's 6.0.8, but the current version 6.0.9 is newer,
        // which gives a recommendation and not a required update.
        assertEquals(WebAppVM.AppUpdate.isRecommended, launch("6.0.8", "6.0.9", "1.0.0.1"));
        assertEquals(WebAppVM.AppUpdate.isWebAppUpdate, launch("6.0.0", "6.0.8", "1.0.0.1"));
        assertEquals(WebAppVM.AppUpdate.isUptodate, launch("6.0.8", "6.0.8", "1.0.0.0"));
        // Every server version is lower than what is installed.
        assertEquals(WebAppVM.AppUpdate.isUptodate, launch("5.9.9", "6.0.7", "0.9.9.9"));
        assertEquals(WebAppVM.AppUpdate.isUptodate, launch("6.0", "6.0", "1.0.0.0")); // a version without its third part
    }
}
