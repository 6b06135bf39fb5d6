package com.dalravex.readinggate.legacy.ui.study.bookreading.prek;

import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RecordingWebView.class, AppDriver.AppStorageManager.class})
public class PreKScratchTest {
    static Object field(Object o, String name) { try { java.lang.reflect.Field f = o.getClass().getDeclaredField(name); f.setAccessible(true); return f.get(o); } catch (Exception e) { return null; } }
    @Test
    public void run() throws Exception {
        if (System.getProperty("log") != null) ShadowLog.stream = System.out;
        System.out.println("XX abis " + java.util.Arrays.toString(android.os.Build.SUPPORTED_ABIS));
        AppDriver app = new AppDriver();
        app.launch();
        app.pump(1500);
        for (String l : Files.readAllLines(Paths.get(System.getProperty("cmds")))) {
            if (l.isBlank() || l.startsWith("#")) continue;
            if (l.startsWith("rg://")) System.out.println("XX nav " + l + " taken=" + app.navigate(l));
            else if (l.equals("allow")) System.out.println("XX allow " + app.allow());
            else if (l.startsWith("click:")) System.out.println("XX click " + l + " " + app.click(l.substring(6)));
            else if (l.startsWith("wait:")) { app.pump(Long.parseLong(l.substring(5))); continue; }
            else if (l.startsWith("dump")) { Object pres = field(app.activity(), "presenter");
                if (pres != null) for (java.lang.reflect.Field f : pres.getClass().getDeclaredFields()) { f.setAccessible(true); System.out.println("XX   " + f.getName() + "=" + f.get(pres)); } continue; }
            else { System.out.println("XX send " + l.substring(0, Math.min(80, l.length()))); app.send(l); }
            app.pump(2500);
            System.out.print("XX " + app.screen());
            for (String m : app.received()) if (!m.contains("APP_STORAGE")) System.out.println("XX  -> " + m);
        }
        for (String u : AppDriver.LOADED) if (u.startsWith("javascript:") && !u.contains("window.host")) System.out.println("XX js " + u);
        Object al = com.dalravex.readinggate.legacy.util.AllelorLibs.getInstance();
        for (java.lang.reflect.Field f : al.getClass().getDeclaredFields()) { f.setAccessible(true); if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getName().startsWith("is")) System.out.println("XX  al " + f.getName() + "=" + f.get(java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? null : al)); }
        for (android.media.MediaPlayer p : AppDriver.PLAYERS) System.out.println("XX player " + org.robolectric.Shadows.shadowOf(p).getState());
        java.nio.file.Files.walk(new java.io.File(app.app().getFilesDir(), "RG").toPath()).filter(x -> !x.toString().contains("WebAppResource")).forEach(x -> System.out.println("XX file " + x));
        app.stop();
    }
}
