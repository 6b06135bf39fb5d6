/*
 * Holds the version and download details that Gson reads from JSON, with each property bound to
 * one JSON key through @SerializedName, so renaming a property leaves the wire format unchanged.
 * Keys come in groups: a current and an update version per platform, plus version, path and size
 * for each bundle. All values stay raw strings, with no parsing or checking here.
 */
package com.dalravex.readinggate.model.webservice

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson calls before
 * it fills the fields. Keys missing from the JSON therefore keep the empty string. An explicit
 * JSON null is still stored as null by reflection, despite the non-null type.
 */
data class Intro(
        @SerializedName("current_ver_android") var current_ver_android: String = "",
        @SerializedName("update_ver_android") var update_ver_android: String = "",

        @SerializedName("current_ver_ios") var current_ver_ios: String = "",
        @SerializedName("update_ver_ios") var update_ver_ios: String = "",
        @SerializedName("ios_appid") var ios_appid: String = "",

        @SerializedName("current_ver_lguplus") var current_ver_lguplus: String = "",
        @SerializedName("update_ver_lguplus") var update_ver_lguplus: String = "",
        @SerializedName("lguplus_appid") var lguplus_appid: String = "",

        @SerializedName("current_ver_react") var current_ver_react: String = "",
        @SerializedName("update_ver_react") var update_ver_react: String = "",
        @SerializedName("react_path") var react_path: String = "",
        @SerializedName("react_size") var react_size: String = "",

        @SerializedName("eb_common_ver") var eb_common_ver: String = "",
        @SerializedName("eb_common_path") var eb_common_path: String = "",
        @SerializedName("eb_common_size") var eb_common_size: String = "",

        @SerializedName("eb_common_ios_ver") var eb_common_ios_ver: String = "",
        @SerializedName("eb_common_ios_path") var eb_common_ios_path: String = "",
        @SerializedName("eb_common_ios_size") var eb_common_ios_size: String = "",

        @SerializedName("pre_k_common_ver") var pre_k_common_ver: String = "",
        @SerializedName("pre_k_common_path") var pre_k_common_path: String = "",
        @SerializedName("pre_k_common_size") var pre_k_common_size: String = "",

        @SerializedName("pre_k_contents_ver") var pre_k_contents_ver: String = "",
        @SerializedName("pre_k_contents_path") var pre_k_contents_path: String = "",
        @SerializedName("pre_k_contents_size") var pre_k_contents_size: String = "",

        @SerializedName("dodo_abc_contents_ver") var dodo_abc_contents_ver: String = "",
        @SerializedName("dodo_abc_contents_path") var dodo_abc_contents_path: String = "",
        @SerializedName("dodo_abc_contents_size") var dodo_abc_contents_size: String = ""
)
