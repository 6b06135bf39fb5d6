/*
 * Holds a quiz's hint state. parseJson fills the type, hint text, try count and error number from
 * JSON, while the hint limit comes only from a constructor or setMaxHint.
 */
package com.dalravex.readinggate.legacy.study.bookreading.model;

import com.dalravex.readinggate.legacy.model.JsonStruct;
import com.fasterxml.jackson.databind.JsonNode;

public class QuizHint extends JsonStruct {
	private int Type;
	private String Hint;
    private int TryHint;
	private int maxHint;
	private String ErrorNo;

	public QuizHint() {
		this(0);
	}

	public QuizHint(int maxHint) {
		this.maxHint = maxHint;
	}

	@Override
	public void parseJson(JsonNode json) {
		super.parseJson(json);
		if(json.get("Type") != null) {
			this.Type = json.get("Type").asInt(0);
		}

		if(json.get("Hint") != null) {
			this.Hint = json.get("Hint").asText();
		}

		if(json.get("TryHint") != null) {
			this.TryHint = json.get("TryHint").asInt(0);
		}

		if(json.get("ErrorNo") != null) {
			this.ErrorNo = json.get("ErrorNo").asText();
		}
	}

	public void setMaxHint(int maxHint) {
		this.maxHint = maxHint;
	}

	public int getType() {
		return Type;
	}

	public String getHint() {
		return Hint;
	}

	public int getTryHint(){
		return TryHint;
	}

	public int getMaxHintCount(){
		return maxHint;
	}

	/**
	 * Computed on each call, so setMaxHint and parseJson may run in either order. A limit of 3
	 * with TryHint 1 gives 2, and a TryHint above the limit gives a negative count.
	 */
	public int getHintCount(){
		return maxHint - TryHint;
	}

	public String getErrorNo() {
		return ErrorNo;
	}
}
