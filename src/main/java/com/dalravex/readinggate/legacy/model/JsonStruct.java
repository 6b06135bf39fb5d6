/*
 * Base for JSON-backed models: keeps the text of the last parsed JSON node and returns it from
 * toString. build(String) reads text with a Jackson ObjectMapper and hands the tree to
 * parseJson(JsonNode), which subclasses override, calling super first to record the text. Only
 * that text goes into a Parcel.
 */
package com.dalravex.readinggate.legacy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalravex.readinggate.legacy.common.Util;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonStruct implements Parcelable {
    private String jsonString = "{}";

    public JsonStruct() {
        this.jsonString = "{}";
    }

    /**
     * Copies another instance by re-parsing its stored JSON text, so a source still holding "{}"
     * leaves this object unchanged.
     */
    public void build(JsonStruct jsonStruct) {
        parseJson( jsonStruct.getJsonString() );
    }

    public void build(String src) {
        parseJson(src);
    }

    private String getJsonString() {
        return jsonString;
    }

    public void parseJson(JsonNode node) {
        if (node == null) {
            return;
        }

        jsonString = node.toString();
    }

    void parseJson(String src) {
        // Empty or "{}" input is ignored, and a parse failure is only printed, so in all three
        // cases the object keeps its current values.
        if ( Util.isEmpty(src) ) return;

        if ( src.equals("{}") ) return;

        ObjectMapper om = new ObjectMapper();
        JsonNode node = null;
        try {
            node = om.readTree(src);
            parseJson(node);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return jsonString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonString);
    }

    protected void readToParcel(Parcel in) {
        jsonString = in.readString();
    }

    private JsonStruct(Parcel in) {
        readToParcel(in);
    }

    /**
     * Builds a plain JsonStruct holding only the text, so each subclass needs its own CREATOR.
     */
    public static final Parcelable.Creator<JsonStruct> CREATOR = new Parcelable.Creator<JsonStruct>() {
        @Override
        public JsonStruct createFromParcel(Parcel source) {
            return new JsonStruct(source);
        }

        @Override
        public JsonStruct[] newArray(int size) {
            return new JsonStruct[size];
        }
    };
}
