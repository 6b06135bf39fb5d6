/*
 * Describes one chunk of a page's sound: its page, its place in the play order, start and end
 * times, two channels of remote and local paths, and a duration. Sequence and times come from
 * JSON, while the page is fixed at construction and paths and duration are pushed in through the
 * setters.
 */
package com.dalravex.readinggate.legacy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * StorySound is the data structure for saving information of a chunk of
 * play sound.
 */
public class StorySound extends JsonStruct implements Parcelable {
	private int page = 0;
	private int sequence = 0;
	private int startTime = 0;
	private int endTime = 0;
	private String soundPath = null;
	private String soundPath2 = null;
	private String soundLocalPath = null;
	private String soundLocalPath2 = null;
	private long soundDuration = 0;
	
	/**
	 * The page is set only here or by setPage; parseJson never reads it.
	 */
	public StorySound(int page) {
		this.page = page;
	}
	
	@Override
	public void parseJson(JsonNode jsonNode) {
		super.parseJson(jsonNode);
		
		if ( null == jsonNode) {
			return;
		}
		
		// Sequence, StartTime and EndTime must all be present, since get is called on the result
		// directly; when a value is present but not convertible to an int, asInt returns the
		// fallback, so a Sequence of "x" becomes 1 and a bad time becomes 0.
		sequence = jsonNode.get("Sequence").asInt(1);
		startTime = jsonNode.get("StartTime").asInt(0);
		endTime = jsonNode.get("EndTime").asInt(0);
	}
	
	@Override
	public String toString() {
		String s = "";
		s += "Struct :: EBookSound [" + super.toString() + "]\n";
		s += "page : " + page + "\n";
		s += "sequence : " + sequence + "\n";
		s += "startTime : " + startTime + "\n";
		s += "endTime : " + endTime + "\n";
		return s;
	}

	/**
	 * Get/Set
	 */
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	
	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	/**
	 * Returns the int start time widened to long, while the setter still takes an int.
	 */
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	/**
	 * Channel 2 reads the second path; any other channel reads the first.
	 */
	public String getSoundPath(int channel) {
		switch (channel) {
		case 2:
			return this.soundPath2;
		default:
			return this.soundPath;
		}
	}

	public void setSoundPath(String path) {
		setSoundPath(1, path);
	}

	public void setSoundPath(int channel, String path) {
		switch (channel) {
		case 2:
			soundPath2 = path;
			break;
		default:
			soundPath = path;
			break;
		}
	}

	public String getSoundLocalPath() {
		return getSoundLocalPath(1);
	}

	public String getSoundLocalPath(int channel) {
		switch (channel) {
		case 2:
			return this.soundLocalPath2;
		default:
			return this.soundLocalPath;
		}
	}

	public void setSoundLocalPath(String soundFile) {
		setSoundLocalPath(1, soundFile);
	}
	
	public void setSoundLocalPath(int channel, String soundFile) {
		switch (channel) {
		case 2:
			this.soundLocalPath2 = soundFile;
			break;
		default:
			this.soundLocalPath = soundFile;
			break;
		}
	}
	
	public long getSoundDuration() {
		return soundDuration;
	}

	public void setSoundDuration(long duration) {
		this.soundDuration = duration;
	}
	
	public static final Creator<StorySound> CREATOR = new Creator<StorySound>() {
		@Override
		public StorySound createFromParcel(Parcel source) {
			return new StorySound(source);
		}

		@Override
		public StorySound[] newArray(int size) {
			return new StorySound[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field in the order the Parcel constructor reads them; changing one side without
	 * the other shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(page);
		dest.writeInt(sequence);
		dest.writeInt(startTime);
		dest.writeInt(endTime);
		dest.writeString(soundPath);
		dest.writeString(soundPath2);
		dest.writeString(soundLocalPath);
		dest.writeString(soundLocalPath2);
		dest.writeLong(soundDuration);
	}

	protected StorySound(Parcel in) {
		page = in.readInt();
		sequence = in.readInt();
		startTime = in.readInt();
		endTime = in.readInt();
		soundPath = in.readString();
		soundPath2 = in.readString();
		soundLocalPath = in.readString();
		soundLocalPath2 = in.readString();
		soundDuration = in.readLong();
	}
}
