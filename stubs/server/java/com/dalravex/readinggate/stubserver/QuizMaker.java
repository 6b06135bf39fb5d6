package com.dalravex.readinggate.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.dalravex.readinggate.stubserver.ReadinggateServer.obj;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.put;
import static com.dalravex.readinggate.stubserver.ReadinggateServer.str;

/**
 * Part of the stand-in web service (see {@link ReadinggateServer}): builds the quiz items of a book's step from the
 * book's content (content.json: words, questions, summary sentences, true/false statements, cloze items, sentences
 * to build, writing topics), in the shape the app's step of that book reads. The step the app runs follows from the
 * book's skin, level and genre the same way the app picks it, so the server picks the matching kind of item.
 * Picture and sound paths name files the server makes (see {@link Files}).
 */
final class QuizMaker {

    private QuizMaker() {
    }

    /** The skin running this step: from SkinCode, with the paper-book level/type rules (PBL, PBK, PB1). */
    static String skin(JsonObject book, String step) {
        String skin;
        switch (str(book, "SkinCode")) {
            case "039001": skin = "PBL"; break;
            case "039002": skin = "PBH"; break;
            case "039004": skin = "EBK"; break;
            case "039005": skin = "EB1"; break;
            case "039006": skin = "EB2"; break;
            default: skin = "";
        }
        String lv = str(book, "LevelName");
        String type = lv.equals("KC") ? str(book, "PbKCType") : lv.startsWith("1") && lv.length() == 2
                ? str(book, "Pb1" + lv.charAt(1) + "Type") : "";
        if (type.equals("A")) {
            skin = "PBL";
        } else if (type.equals("B")) {
            skin = lv.equals("KC") ? "PBK" : lv.equals("1C") && step.startsWith("5") ? "PBL" : "PB1";
        }
        return skin;
    }

    /** The kind of item the step reads. Step is the app's step parameter: 1, R (retest), 2P, 2, 3, 4, 5, 7. */
    static String family(JsonObject book, String step) {
        String skin = skin(book, step);
        String lv = str(book, "LevelName");
        boolean nonFiction = str(book, "GenreCode").equals("015010");
        switch (step.isEmpty() ? ' ' : step.charAt(0)) {
            case '2':
                return "vocabulary";
            case '1': case 'R':
                if (skin.equals("EBK")) return lv.equals("KA") ? "listenPictures" : "listenWords";
                if (skin.equals("EB1")) return lv.equals("1A") ? "listenPairs" : "listenChoices";
                return "choice";
            case '3':
                if (skin.equals("EBK") || skin.equals("EB1")) return lv.equals("KA") ? "choicePictures" : "choice";
                return nonFiction ? "trueFalse" : "summary";
            case '4':
                if (skin.equals("EBK")) return "build";
                if (skin.equals("EB1")) return nonFiction ? "trueFalse" : "summary";
                return "cloze";
            case '5':
                return skin.equals("EB1") || skin.equals("PB1") || skin.equals("PBK") ? "build" : "writing";
            case '7':
                return "writing";
            default:
                return "";
        }
    }

    /** The quiz items of the book's step, numbered from 1; empty for an unknown step. */
    static JsonArray items(JsonObject book, String step) {
        JsonObject c = book.getAsJsonObject("content");
        String id = str(book, "BookId");
        String family = family(book, step);
        JsonArray out = new JsonArray();
        if (c == null || family.isEmpty()) {
            return out;
        }
        JsonArray words = c.getAsJsonArray("words");
        JsonArray src = c.getAsJsonArray(source(family));
        for (int i = 0; i < src.size(); i++) {
            String name = id + "-" + step + "-" + (i + 1);
            JsonObject q = obj("QuizId", name, "QuizNo", i + 1, "Seq", i + 1, "SEQ", i + 1, "ContentsId", id,
                    "StepGuide1", "", "StepGuide2", "");
            switch (family) {
                case "vocabulary": {
                    JsonObject w = src.get(i).getAsJsonObject();
                    String word = str(w, "Word");
                    for (String k : w.keySet()) {
                        if (!k.equals("Example")) q.add(k, w.get(k));
                    }
                    put(q, "CorrectText", word);
                    put(q, "Vocabulary", word);
                    put(q, "WordExample", word); // the word as the practice card shows it
                    put(q, "Question", str(w, "Example"));
                    put(q, "ImagePath", img(word));
                    put(q, "SoundPath", snd(word));
                    put(q, "WordSoundPath", snd(word));
                    put(q, "QuestionSoundPath", snd(word + "-example"));
                    choices(q, rotate(wordList(words), i), 5, null);
                    break;
                }
                case "listenWords": case "listenPictures": {
                    String word = wordList(words).get(i);
                    List<String> all = wordList(words);
                    for (int j = 0; j < 8; j++) { // all eight slots, the unused ones empty
                        put(q, "Example" + (j + 1), j >= all.size() ? "" : family.equals("listenPictures") ? img(all.get(j)) : all.get(j));
                    }
                    put(q, "ExampleCount", Math.min(all.size(), 8));
                    put(q, "Correct", String.valueOf(i + 1));
                    put(q, "CorrectText", word);
                    put(q, "SoundPath", snd(word));
                    put(q, "ImagePath", img(word));
                    break;
                }
                case "listenChoices": case "listenPairs": {
                    List<String> choice = rotate(wordList(words), i);
                    boolean pairs = family.equals("listenPairs");
                    choices(q, choice, pairs ? 2 : 4, pairs ? "img" : "snd");
                    put(q, "CorrectText", choice.get(0));
                    put(q, "ImagePath", pairs ? snd(choice.get(0)) : img(choice.get(0)));
                    put(q, "QuestionSoundPath", snd(choice.get(0)));
                    put(q, "SoundPath", snd(choice.get(0)));
                    break;
                }
                case "choice": case "choicePictures": {
                    JsonObject qu = src.get(i).getAsJsonObject();
                    List<String> examples = strings(qu.getAsJsonArray("Examples"));
                    boolean pictures = family.equals("choicePictures");
                    put(q, "Question", str(qu, "Question"));
                    choices(q, examples, pictures ? 2 : 5, pictures ? "img:" + name : "snd:" + name);
                    put(q, "CorrectText", examples.get(0));
                    put(q, "QuestionSoundPath", snd(name));
                    put(q, "SoundPath", snd(name));
                    put(q, "ImagePath", pictures ? snd(name) : img(name));
                    break;
                }
                case "summary": case "trueFalse": {
                    JsonElement e = src.get(i);
                    String question = e.isJsonObject() ? str(e.getAsJsonObject(), "Question") : e.getAsString();
                    boolean isTrue = !e.isJsonObject() || e.getAsJsonObject().has("True");
                    put(q, "Question", question);
                    put(q, "Correct", isTrue ? "1" : "2");
                    put(q, "CorrectText", isTrue ? question : str(e.getAsJsonObject(), "CorrectText"));
                    sounds(q, name);
                    put(q, "StoryGroup", "1");
                    break;
                }
                case "cloze": {
                    JsonObject cl = src.get(i).getAsJsonObject();
                    List<String> answers = strings(cl.getAsJsonArray("Answers"));
                    String joined = String.join("┒", answers);
                    put(q, "Question", str(cl, "Question"));
                    put(q, "Correct", joined);
                    put(q, "CorrectText", joined);
                    put(q, "Example1", joined);
                    JsonArray wrong = cl.getAsJsonArray("Wrong");
                    for (int j = 0; j < wrong.size(); j++) {
                        put(q, "Example" + (j + 2), String.join("┒", strings(wrong.get(j).getAsJsonArray())));
                    }
                    put(q, "ExampleCount", wrong.size() + 1);
                    put(q, "QuizCount", answers.size());
                    put(q, "StoryGroup", "1");
                    sounds(q, name);
                    break;
                }
                case "build": {
                    String sentence = src.get(i).getAsString();
                    String[] cards = sentence.split(" ");
                    for (int j = 0; j < cards.length; j++) {
                        put(q, "Word" + (j + 1), cards[j]);
                        put(q, "Example" + (j + 1), cards[j]);
                    }
                    put(q, "WordCount", cards.length);
                    put(q, "ExampleCount", cards.length);
                    put(q, "Question", sentence);
                    put(q, "CorrectText", sentence);
                    put(q, "SoundPath", snd(name));
                    put(q, "ImagePath", img(name));
                    break;
                }
                default: { // writing
                    String topic = src.get(i).getAsString();
                    put(q, "Question", topic);
                    put(q, "Topic", topic);
                    put(q, "Title", str(book, "Title"));
                    put(q, "Author", str(c, "Author"));
                    put(q, "ImagePath", img(name));
                    put(q, "SoundPath", snd(name));
                }
            }
            out.add(q);
        }
        return out;
    }

    private static String source(String family) {
        switch (family) {
            case "choice": case "choicePictures": return "questions";
            case "summary": return "summary";
            case "trueFalse": return "truefalse";
            case "cloze": return "cloze";
            case "build": return "sentences";
            case "writing": return "writing";
            default: return "words";
        }
    }

    /** Example1..n (the first one right) with Correct, ExampleCount and, by media "img:x"/"snd:x", a file each. */
    private static void choices(JsonObject q, List<String> examples, int max, String media) {
        int n = Math.min(max, examples.size());
        for (int j = 0; j < n; j++) {
            String e = examples.get(j);
            put(q, "Example" + (j + 1), e);
            if (media != null) {
                String file = media.contains(":") ? media.substring(media.indexOf(':') + 1) + "-" + (j + 1) : e;
                put(q, "ExampleSoundPath" + (j + 1), media.startsWith("img") ? img(file) : snd(file));
            }
        }
        put(q, "ExampleCount", n);
        put(q, "Correct", "1");
    }

    private static void sounds(JsonObject q, String name) {
        for (String k : new String[]{"QuestionSoundPath", "SoundPath", "CorrectSoundPath"}) {
            put(q, k, snd(name));
        }
        put(q, "TrueSoundPath", snd(name + "-true"));
        put(q, "ImagePath", img(name));
    }

    static List<String> wordList(JsonArray words) {
        List<String> out = new ArrayList<>();
        for (JsonElement w : words) {
            out.add(str(w.getAsJsonObject(), "Word"));
        }
        return out;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /** The list started at index i (so that item i comes first), wrapping round. */
    private static List<String> rotate(List<String> list, int i) {
        List<String> out = new ArrayList<>(list.subList(i, list.size()));
        out.addAll(list.subList(0, i));
        return out;
    }

    static String img(String name) {
        return "{host}files/img/" + name + ".png";
    }

    static String snd(String name) {
        return "{host}files/snd/" + name + ".mp3";
    }
}
