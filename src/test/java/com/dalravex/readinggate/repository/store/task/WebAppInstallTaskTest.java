/*
 * Checks when WebAppInstallTask replaces the web app folder. Each install call makes a fresh
 * temporary root with an old.html marker and, if given, a record of the installed version. It runs
 * init to its first value and reports whether the marker was kept, the bundle was installed or the
 * folder was wiped, with the version then recorded.
 */
package com.dalravex.readinggate.repository.store.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The bundled web app replaces the installed one on first run (no record, or 0.0.0.0) or when it is newer, never otherwise. */
@RunWith(RobolectricTestRunner.class)
public class WebAppInstallTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String install(String installedVersion) throws Exception {
        File root = tmp.newFolder();
        File webApp = new File(root, "WebAppResource");
        webApp.mkdirs();
        File old = new File(webApp, "old.html");
        old.createNewFile();
        File record = new File(root, "resVersion.json");
        if (installedVersion != null) {
            Files.write(record.toPath(), ("{\"WebApp\":\"" + installedVersion + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        WebAppInstallTask task = new WebAppInstallTask(RuntimeEnvironment.getApplication().getAssets(), root, webApp,
                new File(root, "DoDoABCResource"), new File(root, "PreKResource"), new File(root, "BookResource"));
        // blockingFirst waits for init's first emission, which must be true.
        assertTrue(task.init().blockingFirst());
        String version = JsonParser.parseString(new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().get("WebApp").getAsString();
        // "installed" needs old.html gone and index.html present. If old.html is gone without
        // index.html, the result is "wiped".
        return (old.exists() ? "kept " : new File(webApp, "index.html").exists() ? "installed " : "wiped ") + version;
    }

    @Test
    public void bundledWebAppIsInstalledOnlyWhenNewer() throws Exception {
        // The bundled version comes from the assets' resVersionLocal.json, so the test does not
        // hard-code it.
        JsonObject asset = JsonParser.parseReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("resVersionLocal.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String bundled = asset.get("WebApp").getAsString();
        assertEquals("installed " + bundled, install(null));
        assertEquals("installed " + bundled, install("0.0.0.0"));
        assertEquals("installed " + bundled, install("0.9.9.9"));
        assertEquals("kept " + bundled, install(bundled));
        // A recorded version above the bundled one is left as it is, including in the record.
        assertEquals("kept 9.0.0.0", install("9.0.0.0"));
        assertEquals("kept 10.0.0.0", install("10.0.0.0"));
    }
}
