/*
 * Holds a student history's identifier and class name, copied from matching JSON keys after the
 * JsonStruct base parses the node.
 */
package com.dalravex.readinggate.legacy.model;

import com.fasterxml.jackson.databind.JsonNode;

public class StudentHistory extends JsonStruct {
	/**
	 * Both stay null until parseJson finds their key; a null node leaves them untouched.
	 */
	private String ClassName;
	private String StudentHistoryId;
	
	@Override
	public void parseJson(JsonNode jsonNode) {
		super.parseJson(jsonNode);
		
		if ( null == jsonNode) {
			return;
		}
		if ( null != jsonNode.get("ClassName")) {
			ClassName = jsonNode.get("ClassName").asText();
		}
		
		if ( null != jsonNode.get("StudentHistoryId")) {
			StudentHistoryId = jsonNode.get("StudentHistoryId").asText();
		}
	}

	public String getClassName() {
		return ClassName;
	}

	public String getStudentHistoryId() {
		return StudentHistoryId;
	}
}
