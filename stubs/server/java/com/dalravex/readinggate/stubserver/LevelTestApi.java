package com.dalravex.readinggate.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static com.dalravex.readinggate.stubserver.ReadinggateServer.fail;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.obj;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.ok;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.okOne;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.put;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.str;
import static com.dalravex.readinggate.stubserver.Store.child;
import static com.dalravex.readinggate.stubserver.Store.state;

/**
 * Part of the stand-in web service (see {@link ReadinggateServer}): ApiLevelTest.jsp. A level test takes the parts
 * of leveltest.json in order from the start level, one "detail" per part. When the last answer of a part is saved
 * the part is marked: at passMark percent right the next part opens (its DetailId is answered), else, or after the
 * last part, the test ends and the level got is the last part passed (the start part when none was passed).
 */
final class LevelTestApi {

    private final Store s;

    LevelTestApi(Store store) {
        s = store;
    }

    JsonObject handle(String cmd, ReadinggateServer.Req r) {
        if (!cmd.equals("GetStudyInfo") && !cmd.equals("GetQuizData") && !cmd.equals("SaveTestResult")
                && !cmd.equals("GetTestRecord")) {
            return null;
        }
        JsonObject user = s.user(r.sData());
        if (user == null) {
            return fail("-1", StudyApi.SESSION_ENDED);
        }
        JsonArray tests = state(user).has("levelTests") ? state(user).getAsJsonArray("levelTests") : new JsonArray();
        state(user).add("levelTests", tests);
        if (cmd.equals("GetStudyInfo")) {
            String image = s.maintenanceImage();
            if (image != null) {
                return fail("-9999", image);
            }
            JsonObject test = tests.size() == 0 ? null : tests.get(tests.size() - 1).getAsJsonObject();
            if (test == null || test.has("ObtainLevel") || !r.get("Level").isEmpty()) {
                List<String> order = QuizMaker.strings(s.levelTest.getAsJsonArray("order"));
                String start = order.contains(r.get("Level")) ? r.get("Level") : order.get(0);
                test = obj("LevelTestId", "LT" + (tests.size() + 1) + "-" + str(user, "StudentId"),
                        "RegistDate", Store.now(), "details", new JsonArray());
                tests.add(test);
                addDetail(test, start);
            }
            JsonArray details = test.getAsJsonArray("details");
            JsonObject d = details.get(details.size() - 1).getAsJsonObject();
            return okOne(obj("LevelTestId", str(test, "LevelTestId"), "LevelTestDetailId", str(d, "DetailId"),
                    "Level", str(d, "Level"), "AnswerQuizCount", child(d, "answers").size(),
                    "LastRegistDate", str(test, "RegistDate"), "TestDetailRegistDate", str(d, "RegistDate")));
        }
        JsonObject test = null;
        JsonObject detail = null;
        String detailId = cmd.equals("SaveTestResult") ? str(StudyApi.json(r.get("jsonStr")), "detail_id") : r.get("pDetailId");
        for (JsonElement t : tests) {
            for (JsonElement d : t.getAsJsonObject().getAsJsonArray("details")) {
                if (str(d.getAsJsonObject(), "DetailId").equals(detailId)) {
                    test = t.getAsJsonObject();
                    detail = d.getAsJsonObject();
                }
            }
        }
        if (detail == null) {
            return fail("1000", "There is no such level test.");
        }
        switch (cmd) {
            case "GetQuizData":
                return ok(items(detail));
            case "GetTestRecord": {
                JsonArray out = new JsonArray();
                String got = str(test, "ObtainLevel");
                JsonArray details = test.getAsJsonArray("details");
                for (int i = 0; i < details.size(); i++) {
                    JsonObject d = details.get(i).getAsJsonObject();
                    for (JsonElement item : items(d)) {
                        JsonObject a = child(d, "answers").getAsJsonObject(str(item.getAsJsonObject(), "QuizId"));
                        if (a != null) {
                            JsonObject rec = a.deepCopy();
                            put(rec, "LevelTestId", str(test, "LevelTestId"));
                            put(rec, "LevelTestDetailId", str(d, "DetailId"));
                            put(rec, "ObtainLevelCode", got);
                            put(rec, "ObtainLevelName", str(s.levelTest.getAsJsonObject("levelNames"), got));
                            put(rec, "QuizType", str(item.getAsJsonObject(), "QuizType"));
                            put(rec, "QuizSet", item.getAsJsonObject().get("QuizSet"));
                            put(rec, "TryStep", String.valueOf(i + 1));
                            out.add(rec);
                        }
                    }
                }
                return ok(out);
            }
            default: { // SaveTestResult
                JsonObject j = StudyApi.json(r.get("jsonStr"));
                child(detail, "answers").add(str(j, "quiz_id"), obj("QuizId", str(j, "quiz_id"), "QuizNo", str(j, "quiz_no"),
                        "OX", str(j, "ox"), "Correct", str(j, "correct"), "StudentAnswer", str(j, "student_answer"),
                        "AnswerCount", str(j, "answer_count")));
                String next = "";
                String level = str(detail, "Level");
                if (str(j, "last_quiz_yn").equals("Y")) {
                    JsonArray items = items(detail);
                    int right = 0;
                    for (java.util.Map.Entry<String, JsonElement> a : child(detail, "answers").entrySet()) {
                        right += str(a.getValue().getAsJsonObject(), "OX").equals("1") ? 1 : 0;
                    }
                    boolean passed = right * 100 >= s.levelTest.get("passMark").getAsInt() * items.size();
                    detail.addProperty("Passed", passed);
                    List<String> order = QuizMaker.strings(s.levelTest.getAsJsonArray("order"));
                    int at = order.indexOf(level);
                    if (passed && at + 1 < order.size()) {
                        next = addDetail(test, order.get(at + 1));
                        level = order.get(at + 1);
                    } else {
                        String got = str(test.getAsJsonArray("details").get(0).getAsJsonObject(), "Level");
                        for (JsonElement d : test.getAsJsonArray("details")) {
                            if (d.getAsJsonObject().has("Passed") && d.getAsJsonObject().get("Passed").getAsBoolean()) {
                                got = str(d.getAsJsonObject(), "Level");
                            }
                        }
                        test.addProperty("ObtainLevel", got);
                        user.addProperty("LevelTestLevel", got);
                        level = got;
                    }
                }
                return okOne(obj("ErrorNo", 0, "ErrorMessage", "", "DetailId", next, "Level", level));
            }
        }
    }

    /** Opens the part of this level in the test; its DetailId. */
    private static String addDetail(JsonObject test, String level) {
        JsonArray details = test.getAsJsonArray("details");
        String id = str(test, "LevelTestId") + "-D" + (details.size() + 1);
        details.add(obj("DetailId", id, "Level", level, "RegistDate", Store.now(), "answers", new JsonObject()));
        return id;
    }

    /** The part's questions, each with its saved answer mark (OX "" while unanswered). */
    private JsonArray items(JsonObject detail) {
        String level = str(detail, "Level");
        JsonArray part = s.levelTest.getAsJsonObject("parts").getAsJsonArray(level);
        JsonArray out = new JsonArray();
        for (int i = 0; i < part.size(); i++) {
            JsonObject p = part.get(i).getAsJsonObject();
            String id = "LT-" + level + "-" + (i + 1);
            List<String> examples = QuizMaker.strings(p.getAsJsonArray("Examples"));
            JsonObject answer = child(detail, "answers").getAsJsonObject(id);
            JsonObject q = obj("QuizId", id, "QuizType", str(p, "QuizType"), "Level", level, "QuizSet", p.get("QuizSet"),
                    "QuizKindCode", str(p, "QuizKindCode"), "QuizNo", i + 1, "Question", str(p, "Question"),
                    "Correct", str(p, "Correct"), "CorrectText", examples.get(p.get("Correct").getAsInt() - 1),
                    "QuestionImagePath", QuizMaker.img(id), "QuestionSoundPath", QuizMaker.snd(id),
                    "OX", answer == null ? "" : str(answer, "OX"));
            for (int k = 0; k < examples.size(); k++) {
                put(q, "Example" + (k + 1), examples.get(k));
                put(q, "ExampleImagePath" + (k + 1), p.has("ExampleImages") ? QuizMaker.img(examples.get(k)) : "");
            }
            out.add(q);
        }
        return out;
    }
}
