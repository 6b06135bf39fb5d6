/*
 * Answers the study commands by first filtering the command name (an unknown one gives null),
 * serving Resources without a session, and otherwise resolving the session's user from Store,
 * failing with code -1 when there is none. Most commands then need a study owned by that user,
 * found by StudentHistoryId or, when that parameter is empty, studentHistoryId, and refuse lesson
 * studies except for BookInfo2. Saved values go straight into the in-memory state objects Store
 * holds, so later reads such as GetStudyInfo, Assignment and GetTestRecord see them at once; a
 * step's answers seeded as a bare QuizId list become answer objects on first access.
 */
package com.dalravex.readinggate.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dalravex.readinggate.stubserver.ReadinggateServer.fail;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.obj;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.ok;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.okOne;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.put;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.str;
import static com.dalravex.readinggate.stubserver.Store.child;
import static com.dalravex.readinggate.stubserver.Store.state;

/**
 * Part of the stand-in web service (see {@link ReadinggateServer}): ApiStudy.jsp, the book study of the legacy
 * screens. It keeps each study's answers per step, works out step completion, step scores, the average, the points
 * and the end result from them, and keeps reading progress, bookmark, rating, e-book skin, hints used and writing.
 * <p>
 * Rules of this stand-in: a step is done when its last answer is saved (last_quiz_yn Y; the word practice, step 2P,
 * sends none: its test 2T ends step 2). A step's score counts each question's last answer: right at the first
 * try 1, second 0.5, later 0.25, wrong 0. A study passes at an average of {@link #PASS_MARK}; then it earns the
 * book's RgPoint. The end answer is code 0 when passed and 1 (try again) when not.
 */
final class StudyApi {

    static final int PASS_MARK = 70;
    static final String SESSION_ENDED = "Your session has ended. Please log in again.";
    private static final Set<String> COMMANDS = new HashSet<>(Arrays.asList("ChkSession", "GetStudyStartParam",
            "GetStudyInfo", "GetQuizData", "GetTestRecord", "ChkPractice", "GetQuizHint", "SaveTestResult",
            "SaveRewriteResult", "InsertBookPreference", "SaveReadingStart", "SaveReadingCompleted", "SaveBookMark",
            "SaveEbookSkin", "GetDailyGoal", "GetEventPrize", "Resources", "Assignment", "BookInfo2"));

    private final Store s;

    StudyApi(Store store) {
        s = store;
    }

    JsonObject handle(String cmd, ReadinggateServer.Req r) {
        if (!COMMANDS.contains(cmd)) {
            return null;
        }
        if (cmd.equals("Resources")) {
            return resources(r.get("BookId"), r.get("LevelRoundId"));
        }
        JsonObject user = s.user(r.sData());
        if (user == null) {
            return fail("-1", SESSION_ENDED);
        }
        switch (cmd) {
            case "ChkSession":
                return ok();
            case "Assignment": {
                JsonArray books = new JsonArray();
                for (JsonObject study : s.studies.values()) {
                    if (str(study, "StudentId").equals(str(user, "StudentId"))) {
                        JsonObject todo = bookInfo(study); // a to-do entry names its book's code LevelName
                        todo.addProperty("LevelName", str(todo, "BookCode"));
                        books.add(todo);
                    }
                }
                return ok(books);
            }
            case "SaveEbookSkin":
                child(state(user), "skins").addProperty(r.get("EbookLevel"), r.get("SkinNum"));
                return ok();
            case "SaveTestResult":
                return saveTestResult(user, json(r.get("jsonStr")));
            case "SaveRewriteResult": {
                JsonObject j = json(r.get("jsonStr"));
                JsonObject study = s.study(user, str(j, "student_history_id"));
                if (study == null) {
                    return fail("1000", "There is no such study.");
                }
                child(state(study), "texts").addProperty("7", str(j, "temp_text"));
                state(study).addProperty("RevisionStatusCode", "028001");
                return ok();
            }
            default:
        }
        String historyId = r.get("StudentHistoryId").isEmpty() ? r.get("studentHistoryId") : r.get("StudentHistoryId");
        JsonObject study = s.study(user, historyId);
        if (study == null) {
            return fail("1000", "There is no such study.");
        }
        JsonObject st = state(study);
        JsonObject book = s.book(study);
        String step = r.get("Step");
        if (book.has("lesson") && !cmd.equals("BookInfo2")) {
            return fail("1000", "This study is a PreK or DoDoABC lesson, not a book.");
        }
        switch (cmd) {
            case "GetStudyStartParam": {
                String image = s.maintenanceImage();
                if (image != null) {
                    return fail("-9999", image);
                }
                return okOne(obj("userType", str(user, "UserType"), "custType", str(user, "CustType"),
                        "studyTypeCode", str(book, "StudyTypeCode")));
            }
            case "GetStudyInfo":
                return okOne(studyInfo(user, study));
            case "GetQuizData":
                return ok(QuizMaker.items(book, step));
            case "GetTestRecord":
                return ok(records(st, step));
            case "ChkPractice":
                return okOne(obj("cnt", answers(st, step).size()));
            case "GetQuizHint":
                return okOne(hint(book, st, step, r.get("QuizNo")));
            case "InsertBookPreference":
                st.addProperty("Preference", r.get("Point"));
                return ok();
            case "SaveReadingStart":
                st.addProperty("ReadStartDate", Store.now());
                st.addProperty("ReadCount", Integer.parseInt(str(st, "ReadCount", "0")) + 1);
                return ok();
            case "SaveReadingCompleted":
                st.addProperty("ReadStoryYn", "Y");
                st.addProperty("ReadEndDate", Store.now());
                return ok();
            case "SaveBookMark":
                st.addProperty("EBBookMark", r.get("Page"));
                return ok();
            case "GetDailyGoal":
                return okOne(obj("Path", dailyGoalPath(user, study)));
            case "GetEventPrize":
                return okOne(obj("Path", eventPrizePath(user, study)));
            default: // BookInfo2
                return okOne(bookInfo(study));
        }
    }

    /** The app builds jsonStr by hand; parsed leniently. */
    static JsonObject json(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    // ---- answers --------------------------------------------------------------------------------------------------

    private JsonObject saveTestResult(JsonObject user, JsonObject j) {
        JsonObject study = s.study(user, str(j, "student_history_id"));
        if (study == null) {
            return fail("1000", "There is no such study.");
        }
        JsonObject st = state(study);
        String step = str(j, "step");
        String quizId = str(j, "quiz_id");
        if (str(j, "delete_penalty_yn").equals("Y")) {
            JsonObject answer = answers(st, step).getAsJsonObject(quizId);
            if (answer != null) {
                answer.addProperty("PenaltyWord", "");
            }
            return ok();
        }
        if (!quizId.isEmpty()) {
            answers(st, step).add(quizId, obj("QuizId", quizId, "QuizNo", str(j, "quiz_no"),
                    "CurrentQuizNo", str(j, "current_quiz_no"), "OX", str(j, "ox"),
                    "AnswerCount", str(j, "answer_count", "0"), "Correct", str(j, "correct"),
                    "StudentAnswer", str(j, "student_answer"), "TempText", str(j, "temp_text"),
                    "PenaltyWord", str(j, "penalty_word")));
        } else if (!str(j, "temp_text").isEmpty()) {
            child(st, "texts").addProperty(step, str(j, "temp_text"));
        }
        if (str(j, "save_type").equals("S")) {
            st.addProperty("RevisionSubmitCount", Integer.parseInt(str(st, "RevisionSubmitCount", "0")) + 1);
            st.addProperty("RevisionStatusCode", "028001");
        }
        int n = step.equals("R") ? 1 : step.matches("[1-5].*") ? step.charAt(0) - '0' : 0;
        if (n > 0 && str(j, "last_quiz_yn").equals("Y")) { // the word practice (2P) never ends step 2: its test does
            completeStep(st, n, step);
        }
        return str(j, "study_end_yn").equals("Y") ? endStudy(user, study) : ok();
    }

    /** The answers of a step, by QuizId in the order given (seeded progress lists only the QuizIds, all right). */
    private static JsonObject answers(JsonObject st, String step) {
        JsonObject all = child(st, "records");
        JsonElement e = all.get(step);
        if (e != null && e.isJsonArray()) {
            JsonObject made = new JsonObject();
            int no = 0;
            for (JsonElement id : e.getAsJsonArray()) {
                made.add(id.getAsString(), obj("QuizId", id.getAsString(), "QuizNo", String.valueOf(++no),
                        "CurrentQuizNo", String.valueOf(no), "OX", "1", "AnswerCount", "1", "Correct", "",
                        "StudentAnswer", "", "TempText", "", "PenaltyWord", ""));
            }
            all.add(step, made);
        }
        return child(all, step);
    }

    /** GetTestRecord: the answers of the step; for the writing steps (5, 7) the saved text, part by part. */
    private static JsonArray records(JsonObject st, String step) {
        JsonArray out = new JsonArray();
        if (step.equals("5") || step.equals("7")) {
            String text = str(child(st, "texts"), step);
            if (!text.isEmpty()) {
                String[] parts = step.equals("5") ? text.split("┒", -1) : new String[]{text};
                for (int i = 0; i < parts.length; i++) {
                    out.add(obj("QuizId", "", "QuizNo", i + 1, "CurrentQuizNo", i + 1, "OX", "", "AnswerCount", 0,
                            "Correct", "", "StudentAnswer", "", "TempText", parts[i], "PenaltyWord", ""));
                }
            }
            return out;
        }
        for (Map.Entry<String, JsonElement> e : answers(st, step).entrySet()) {
            out.add(e.getValue());
        }
        return out;
    }

    private static void completeStep(JsonObject st, int n, String step) {
        String code = "02500" + (n + 1);
        String now = str(st, "StatusCode", "025001");
        if (!now.equals("025008") && code.compareTo(now) > 0) {
            st.addProperty("StatusCode", code);
        }
        if (step.endsWith("P")) {
            st.addProperty("ScoreStep" + n, "100");
        } else if (n < 5) {
            int total = 0;
            double points = 0;
            for (Map.Entry<String, JsonElement> e : answers(st, step).entrySet()) {
                JsonObject a = e.getValue().getAsJsonObject();
                int tries = Integer.parseInt(str(a, "AnswerCount", "1").isEmpty() ? "1" : str(a, "AnswerCount"));
                points += !str(a, "OX").equals("1") ? 0 : tries <= 1 ? 1 : tries == 2 ? 0.5 : 0.25;
                total++;
            }
            st.addProperty("ScoreStep" + n, String.valueOf(total == 0 ? 0 : Math.round(points / total * 100)));
        }
        if (n == 1) {
            st.addProperty("EndDateStep1", Store.now());
        }
    }

    /** The average of the scored steps, rounded; "" when no step has a score. */
    private static String average(JsonObject st) {
        int sum = 0;
        int count = 0;
        for (int i = 1; i <= 5; i++) {
            String v = str(st, "ScoreStep" + i);
            if (!v.isEmpty()) {
                sum += Math.round(Float.parseFloat(v));
                count++;
            }
        }
        return count == 0 ? "" : String.valueOf(Math.round((float) sum / count));
    }

    private JsonObject endStudy(JsonObject user, JsonObject study) {
        JsonObject st = state(study);
        String average = average(st);
        if (!str(st, "StatusCode").equals("025008")) {
            boolean passed = average.isEmpty() || Integer.parseInt(average) >= PASS_MARK;
            float point = passed ? Float.parseFloat(str(s.book(study), "RgPoint", "0")) : 0f;
            st.addProperty("StatusCode", "025008");
            st.addProperty("EndDate", Store.now());
            st.addProperty("Passed", passed);
            st.addProperty("GetRgPoint", String.valueOf(point));
            user.addProperty("Points", user.get("Points").getAsFloat() + point);
            JsonObject day = child(state(user), "dayPoints");
            day.addProperty(Store.today(), (day.has(Store.today()) ? day.get(Store.today()).getAsFloat() : 0f) + point);
        }
        return !st.has("Passed") || st.get("Passed").getAsBoolean() ? ok()
                : fail("1", "Try again! Your average is " + average + ".");
    }

    /** Count request (QuizNo 0): hints used so far. Else one more hint for the question. */
    private static JsonObject hint(JsonObject book, JsonObject st, String step, String quizNo) {
        JsonObject used = child(st, "hints");
        int tries = used.has(step) ? used.get(step).getAsInt() : 0;
        if (quizNo.equals("0") || quizNo.isEmpty()) {
            return obj("Type", 0, "Hint", "", "TryHint", tries, "ErrorNo", "0");
        }
        used.addProperty(step, ++tries);
        String answer = "";
        for (JsonElement e : QuizMaker.items(book, step)) {
            if (str(e.getAsJsonObject(), "QuizNo").equals(quizNo)) {
                answer = step.equals("2") ? str(e.getAsJsonObject(), "CorrectText") : str(e.getAsJsonObject(), "Question");
            }
        }
        if (!step.equals("2")) {
            return obj("Type", 1, "Hint", answer, "TryHint", tries, "ErrorNo", "0");
        }
        int type = new int[]{3, 4, 1}[(tries - 1) % 3];
        String hint;
        if (type == 1) {
            hint = String.join("|", QuizMaker.wordList(book.getAsJsonObject("content").getAsJsonArray("words")));
        } else if (type == 4) {
            char[] letters = answer.toCharArray();
            Arrays.sort(letters);
            hint = new String(letters).equals(answer) ? new StringBuilder(answer).reverse().toString() : new String(letters);
        } else {
            hint = answer.isEmpty() ? "" : answer.substring(0, 1);
        }
        return obj("Type", type, "Hint", hint, "TryHint", tries, "ErrorNo", "0");
    }

    /** The daily-goal page when this study's end made today's count of ended books reach the user's goal. */
    private String dailyGoalPath(JsonObject user, JsonObject study) {
        int goal = user.has("DailyGoalBooks") ? user.get("DailyGoalBooks").getAsInt() : 0;
        int ended = 0;
        for (JsonObject other : s.studies.values()) {
            if (str(other, "StudentId").equals(str(user, "StudentId"))
                    && str(state(other), "EndDate").startsWith(Store.today())) {
                ended++;
            }
        }
        boolean now = str(state(study), "EndDate").startsWith(Store.today());
        return goal > 0 && now && ended == goal ? "/ViewDailyGoal.jsp?StudentId=" + str(user, "StudentId") + "&Books=" + ended : "";
    }

    /** The reading-king page when this study's points took the user's points over the goal. */
    private String eventPrizePath(JsonObject user, JsonObject study) {
        float goal = s.app.getAsJsonObject("readingKing").get("goalPoint").getAsFloat();
        float total = user.get("Points").getAsFloat();
        float earned = Float.parseFloat(str(state(study), "GetRgPoint", "0"));
        return earned > 0 && total >= goal && total - earned < goal
                ? "/ViewEventPrize.jsp?StudentId=" + str(user, "StudentId") + "&Points=" + total : "";
    }

    // ---- what the app reads ---------------------------------------------------------------------------------------

    /** GetStudyInfo: the book, the study's settings (defaults, then the study's "info") and its saved state. */
    private JsonObject studyInfo(JsonObject user, JsonObject study) {
        JsonObject b = s.book(study);
        JsonObject st = state(study);
        JsonObject c = b.getAsJsonObject("content");
        String steps = str(b, "Steps", "12345");
        boolean nonFiction = str(b, "GenreCode").equals("015010");
        int answers = 0;
        for (Map.Entry<String, JsonElement> e : child(st, "records").entrySet()) {
            answers += answers(st, e.getKey()).size();
        }
        JsonObject skins = child(state(user), "skins");
        JsonObject o = obj("StudyId", str(study, "StudyId"), "StudentId", str(user, "StudentId"),
                "StudentName", str(user, "StudentName"), "StudentHistoryId", str(study, "StudentHistoryId"),
                "ClassId", str(user, "ClassId"), "SkinCode", str(b, "SkinCode"), "StudyTypeCode", str(b, "StudyTypeCode"),
                "LevelId", "LV-" + str(b, "LevelName"), "LevelName", str(b, "LevelName"),
                "LevelRoundId", levelRoundId(b), "Round", str(b, "Round"), "Title", str(b, "Title"),
                "GenreCode", str(b, "GenreCode"), "Author", str(c, "Author"), "WordCount", wordCount(b),
                "StorySoundPath", str(b, "StorySoundPath"), "SurfaceImagePath", cover(b),
                "AnimationPath", str(b, "AnimationPath"), "RgPoint", str(b, "RgPoint", "0"),
                "StatusCode", str(st, "StatusCode", "025001"), "Average", average(st), "AnswerCount", answers,
                "Preference", str(st, "Preference", "0"), "GetRgPoint", str(st, "GetRgPoint", "0"),
                "DayRgPoint", dayPoints(user), "ReadStoryYn", str(st, "ReadStoryYn", "N"),
                "EndDateStep1", str(st, "EndDateStep1"), "EBBookMark", str(st, "EBBookMark", "0"),
                "EBKSkinNum", str(skins, "K", "1"), "EB1SkinNum", str(skins, "1", "1"), "EB2SkinNum", str(skins, "2", "1"),
                "Step6OpenYn", "N", "ReTestYn", "N", "Step1PassMark", String.valueOf(PASS_MARK), "Step1ReTestYn", "N",
                "Step1HideQuestionsYn", "N", "Step1Penalty", "N", "Step1PlaySoundYn", "Y", "Step1ShowPlayButtonYn", "Y",
                "Step2TestModeYn", "N", "Step2Definition", "3", "Step2TypeWordYn", "Y", "Step2TypeCount", "1", // definition 3: English and Korean
                "Step2Penalty", "N", "Step2WordCount", c.getAsJsonArray("words").size(), "Step2PracticeViewListYn", "Y",
                "Step3Penalty", "N", "Step4Penalty", "N", "Step3NonFictionYn", nonFiction ? "Y" : "N",
                "Step5Revision", "022001", "Step5RevisionType", "F", "Step5RevisionCount", "1",
                "RevisionSubmitCount", str(st, "RevisionSubmitCount", "0"), "Step5PassMark", String.valueOf(PASS_MARK),
                "Step5WordMin", "3", "Step5WordMax", "300", "Step5WritingType", nonFiction ? "046004" : "046001",
                "StudyStudentWritingTypeCode", nonFiction ? "046004" : "046001", "RevisionStatusCode", "",
                "RewriteReason", "", "RevisionImagePath", "", "RevisionImageViewYn", "N", "RevisionImagePath2", "",
                "RevisionImage2ViewYn", "N", "RevisionComment", "", "ViewStep2Skip", "Y", "ViewStep3Hint", "Y",
                "ListenAndRepeatYn", "Y", "PbKCType", str(b, "PbKCType"), "Pb1AType", str(b, "Pb1AType"),
                "Pb1BType", str(b, "Pb1BType"), "Pb1CType", str(b, "Pb1CType"), "StaffId", "", "StaffName", "",
                "RegistDate", "2024-03-01 09:00:00", "OpenDate", "2024-03-01", "DueDate", "2099-12-31");
        for (int i = 1; i <= 5; i++) {
            put(o, "Step" + i + "OpenYn", steps.indexOf('0' + i) >= 0 ? "Y" : "N");
            put(o, "ScoreStep" + i, str(st, "ScoreStep" + i));
            if (i < 5) {
                put(o, "Step" + i + "TimeControl", "1200");
            }
        }
        if (study.has("info")) {
            study.getAsJsonObject("info").entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        }
        if (st.has("RevisionStatusCode")) {
            o.add("RevisionStatusCode", st.get("RevisionStatusCode"));
        }
        return o;
    }

    /** Assignment, BookInfo2: the book as the library lists it, with this study's state. */
    private JsonObject bookInfo(JsonObject study) {
        JsonObject b = s.book(study);
        JsonObject st = state(study);
        boolean lesson = b.has("lesson");
        String level = str(b, "LevelName");
        String status = str(st, "StatusCode", "025001");
        JsonObject o = obj("BookId", str(b, "BookId"),
                "BookCode", lesson ? str(b, "BookCode") : (str(b, "StudyTypeCode").equals("001006") ? "EB-" : "PB-") + level + "-" + str(b, "Round"),
                "BookLevel", level, "NewBookLevel", level, "LevelRoundId", levelRoundId(b), "Title", str(b, "Title"),
                "StudyId", str(study, "StudyId"), "StudentHistoryId", str(study, "StudentHistoryId"),
                "StudentId", str(study, "StudentId"), "ClassId", str(s.users.get(str(study, "StudentId")), "ClassId"),
                "ThisStudyStatus", status.equals("025008") ? "E" : status.equals("025001") ? "" : "S",
                "StudyStartedYn", status.equals("025001") ? "N" : "Y", "SurfaceImage", cover(b),
                "StorySoundPath", str(b, "StorySoundPath"), "AnimationPath", str(b, "AnimationPath"),
                "Genre", str(b, "GenreCode").equals("015010") ? "Non-Fiction" : "Fiction", "Pages", lesson ? 0 : pages(b).size(),
                "WordCount", lesson ? 0 : wordCount(b), "RgPoint", Float.parseFloat(str(b, "RgPoint", "0")),
                "GetRgPoint", Float.parseFloat(str(st, "GetRgPoint", "0")), "Average", Float.parseFloat(average(st).isEmpty() ? "0" : average(st)),
                "Author", lesson ? "" : str(b.getAsJsonObject("content"), "Author"), "BookMarkYn", st.has("EBBookMark") ? "Y" : "N");
        for (int i = 1; i <= 5; i++) {
            put(o, "ScoreStep" + i, str(st, "ScoreStep" + i));
        }
        return o;
    }

    /** Resources (ApiStudy.jsp): the e-book's pages for Book.json; asked without a session. */
    private JsonObject resources(String bookId, String levelRoundId) {
        JsonObject b = s.books.get(bookId);
        if (b == null || b.has("lesson") || !levelRoundId.equals(levelRoundId(b))) {
            return fail("1000", "There is no such book.");
        }
        JsonArray ebook = new JsonArray();
        List<JsonArray> pages = pages(b);
        for (int p = 1; p <= pages.size(); p++) {
            JsonArray sound = new JsonArray();
            int at = 0;
            for (int k = 1; k <= pages.get(p - 1).size(); k++) {
                sound.add(obj("Sequence", k, "StartTime", at, "EndTime", at + SENTENCE_MS));
                at += SENTENCE_MS;
            }
            String page = bookId + "-p" + p;
            ebook.add(obj("Page", p, "ImagePath", QuizMaker.img(page), "SoundPath", QuizMaker.snd(page + "-" + at + "ms"),
                    "SoundPath2", QuizMaker.snd(page + "-slow-" + at * 3 / 2 + "ms"), "Sound", sound));
        }
        return okOne(obj("BookId", bookId, "LevelRoundId", levelRoundId, "Title", str(b, "Title"),
                "PageCount", pages.size(), "ebook", ebook));
    }

    /** Narration time per sentence in the page sounds the server makes. */
    static final int SENTENCE_MS = 2000;

    static List<JsonArray> pages(JsonObject book) {
        List<JsonArray> out = new java.util.ArrayList<>();
        book.getAsJsonObject("content").getAsJsonArray("pages").forEach(e -> out.add(e.getAsJsonArray()));
        return out;
    }

    private static int wordCount(JsonObject book) {
        int n = 0;
        for (JsonArray page : pages(book)) {
            for (JsonElement sentence : page) {
                n += sentence.getAsString().split("\\s+").length;
            }
        }
        return n;
    }

    static String levelRoundId(JsonObject book) {
        return str(book, "LevelRoundId", "LR-" + str(book, "BookId"));
    }

    private static String cover(JsonObject book) {
        return "{host}files/img/cover-" + str(book, "BookId") + ".jpg";
    }

    private static String dayPoints(JsonObject user) {
        JsonObject day = child(state(user), "dayPoints");
        return day.has(Store.today()) ? day.get(Store.today()).getAsString() : "0";
    }
}
