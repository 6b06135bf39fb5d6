package com.dalravex.readinggate.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.time.LocalDate;
import java.util.Map;

import static com.dalravex.readinggate.stubserver.ReadinggateServer.fail;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.list;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.obj;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.ok;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.okOne;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.str;

/**
 * Part of the stand-in web service (see {@link ReadinggateServer}): what the web-app shell asks through Retrofit,
 * ApiIntro.jsp (Intro, TokenSave, UrgentMessage), ApiSession.jsp (Login, as the web page logs in), ApiPayment.jsp
 * (Payment) and ApiLG.jsp (SaveLGLog, SaveLGStudyLog).
 */
final class ShellApi {

    private final Store s;

    ShellApi(Store store) {
        s = store;
    }

    JsonObject handle(String page, String cmd, ReadinggateServer.Req r) {
        switch (page + "/" + cmd) {
            case "ApiIntro/Intro":
                return okOne(intro());
            case "ApiIntro/UrgentMessage":
                return ok(urgent("intro"));
            case "ApiIntro/TokenSave":
                return tokenSave(r);
            case "ApiSession/Login":
                return login(r);
            case "ApiPayment/Payment":
                return payment(r);
            case "ApiLG/SaveLGLog": case "ApiLG/SaveLGStudyLog":
                JsonObject log = obj("cmd", cmd, "date", Store.now());
                r.params.forEach(log::addProperty);
                s.lgLogs.add(log);
                return ok();
            default:
                return null;
        }
    }

    /** The versions of app.json, each zip with its path and its size in bytes. */
    private JsonObject intro() {
        JsonObject intro = s.app.getAsJsonObject("intro").deepCopy();
        for (String key : new String[]{"react", "pre_k_common", "dodo_abc_contents"}) {
            JsonObject src = s.app.getAsJsonObject("intro");
            String dir = key.equals("react") ? str(src, "react_dir") : str(src, key + "_dir");
            intro.remove(key.equals("react") ? "react_dir" : key + "_dir");
            intro.addProperty(key + "_size", String.valueOf(Files.zip(new File(s.dir, "www/" + dir)).length));
        }
        return intro;
    }

    /** The notice of this kind while its window is open, else nothing. */
    private JsonArray urgent(String kind) {
        JsonObject m = s.app.getAsJsonObject("urgentMessages").getAsJsonObject(kind);
        if (!Store.isOpen(m)) {
            return new JsonArray();
        }
        return list(obj("IDX", str(m, "IDX"), "NotiType", str(m, "NotiType"), "OpenDate", str(m, "OpenDate"),
                "CloseDate", str(m, "CloseDate"), "MessageData", "{host}v7/ViewUrgentMessage.jsp?IDX=" + str(m, "IDX")));
    }

    /** The same token keeps its DeviceId; a new token gets the next one. */
    private JsonObject tokenSave(ReadinggateServer.Req r) {
        String token = r.get("AppToken");
        if (token.isEmpty()) {
            return fail("1", "AppToken is missing.");
        }
        String deviceId = s.deviceIds.computeIfAbsent(token, t -> String.format("DV%04d", s.deviceIds.size() + 1));
        return okOne(obj("DeviceId", deviceId));
    }

    private JsonObject login(ReadinggateServer.Req r) {
        for (Map.Entry<String, JsonObject> e : s.users.entrySet()) {
            JsonObject u = e.getValue();
            if (str(u, "UserId").equals(r.get("id"))) {
                if (!str(u, "Password").equals(r.get("pwd"))) {
                    break;
                }
                String sData = s.newSession(e.getKey());
                JsonObject info = obj("SessionId", sData.substring(sData.lastIndexOf('-') + 1), "StudentId", e.getKey(),
                        "SData", sData, "CustId", str(u, "CustId"), "ChangePasswordYn", "Y");
                return ok(list(info), urgent("login"));
            }
        }
        return fail("1001", "The ID or password is wrong.");
    }

    /** Adds 30 days per month bought to the user's study period; a receipt counts once. */
    private JsonObject payment(ReadinggateServer.Req r) {
        JsonObject user = s.user(r.sData());
        if (user == null) {
            return fail("-1", "Your session has ended. Please log in again.");
        }
        String receipt = r.get("Receipt");
        String key;
        try {
            JsonObject o = JsonParser.parseString(receipt).getAsJsonObject();
            key = str(o, "purchaseToken", str(o, "orderId"));
        } catch (RuntimeException e) {
            key = "";
        }
        int months;
        try {
            months = Integer.parseInt(r.get("M"));
        } catch (NumberFormatException e) {
            months = 0;
        }
        if (key.isEmpty() || months <= 0) {
            return fail("9001", "The purchase could not be read.");
        }
        JsonObject payments = Store.child(Store.state(user), "payments");
        if (payments.has(key)) {
            return fail("9002", "This purchase was already applied.");
        }
        LocalDate today = LocalDate.now();
        LocalDate end = LocalDate.parse(str(user, "StudyEndDate", today.toString()));
        LocalDate newEnd = (end.isBefore(today) ? today : end).plusDays(30L * months);
        user.addProperty("StudyEndDate", newEnd.toString());
        payments.add(key, obj("OSType", r.get("OSType"), "Cost", r.get("Cost"), "Product", r.get("Product"),
                "M", months, "Date", Store.now(), "StudyEndDate", newEnd.toString()));
        return ok();
    }
}
