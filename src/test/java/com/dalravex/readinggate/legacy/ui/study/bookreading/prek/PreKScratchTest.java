package com.dalravex.readinggate.legacy.ui.study.bookreading.prek;

import com.dalravex.readinggate.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.RecordingWebView.class)
public class PreKScratchTest {
    static Object field(Object o, String name) { try { java.lang.reflect.Field f = o.getClass().getDeclaredField(name); f.setAccessible(true); return f.get(o); } catch (Exception e) { return null; } }
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        AppDriver app = new AppDriver();
        app.launch();
        app.pump(1500);
        app.send("{\"cmd\":\"WEB_APP_ON_LOAD\"}");
        app.pump(500);
        app.send("{\"cmd\":\"LOGIN\",\"payload\":{\"appstorage\":{\"targetLanguage\":\"ko\",\"deviceId\":\"DV0001\",\"session\":{\"id\":\"student1\",\"SessionId\":\"SD-S0001-seed\",\"StudentId\":\"S0001\",\"SData\":\"SD-S0001-seed\",\"UserType\":\"Student\",\"CustId\":\"C0001\",\"ChangePasswordYn\":\"N\",\"UserCustomer\":{\"_id\":1,\"customerName\":\"Readinggate\",\"customerDomain\":\"\",\"customerType\":\"002004\",\"AppSvrUrl\":\"${host}\",\"AppSvrPort\":\"${port}\",\"userId\":\"student1\",\"userName\":\"Mina Park\",\"userConfig\":{\"studyReadingMode\":1,\"studyAudioMode\":11}},\"UserInfo\":{\"StudentId\":\"S0001\",\"Name\":\"Mina Park\",\"LoginId\":\"student1\",\"StudyEndDate\":\"2030-12-31\",\"StudyAbleYn\":\"Y\"}}}}}");
        app.pump(500);
        System.out.println("XX " + app.screen());
        app.send(System.getProperty("study", "{\"cmd\":\"START_STUDY\",\"payload\":{\"BookId\":\"PK0101\",\"BookCode\":\"EB-PK-101\",\"LevelName\":\"PK\",\"Title\":\"Alphabet A\",\"StudyId\":\"ST0901\",\"StudentHistoryId\":\"SH0901\"}}"));
        app.pump(3000);
        System.out.println("XX " + app.screen());
        android.view.View wv = app.webView();
        for (android.view.View v = wv; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null)
            System.out.println("XX  view " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " attached=" + v.isAttachedToWindow() + " vis=" + v.getVisibility());
        wv.measure(android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY));
        System.out.println("XX measured " + wv.getMeasuredWidth() + " layoutReq=" + wv.isLayoutRequested());
        Object pres = field(app.activity(), "presenter");
        if (pres != null) for (java.lang.reflect.Field f : pres.getClass().getDeclaredFields()) { f.setAccessible(true); System.out.println("XX   " + f.getName() + "=" + f.get(pres)); }
        for (String l : System.getProperty("nav", "").split("\\|")) {
            if (l.isEmpty()) continue;
            System.out.println("XX nav " + l + " taken=" + app.navigate(l));
            app.pump(2000);
            System.out.println("XX " + app.screen());
            for (String m : app.received()) System.out.println("XX  -> " + m);
        }
        for (String u : AppDriver.LOADED) if (!u.contains("APP_STORAGE")) System.out.println("XX loaded " + u);
        java.nio.file.Files.walk(new java.io.File(app.app().getFilesDir(), "RG").toPath()).filter(x -> !x.toString().contains("WebAppResource")).forEach(x -> System.out.println("XX file " + x));
        app.stop();
    }
}
