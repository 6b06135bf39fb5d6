/*
 * Models one story page: its number, an image path, two channels of sound paths, local sound
 * paths, a duration and an array of StorySound chunks. Data comes either from parseJson, which
 * builds one chunk per entry of the Sound array, or from initPaperBookSound, which builds a single
 * whole-page chunk. The local-path and duration setters push each new value into every chunk,
 * keeping page and chunks in step.
 */
package com.dalravex.readinggate.legacy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

public class StoryPageData extends JsonStruct implements Parcelable {
	private int page = 0;
	private String imagePath = null;
	private String imageLocalPath = null;
	private String soundPath = null;
	private String soundPath2 = null;
	private String soundLocalPath = null;
	private String soundLocalPath2 = null;
	private long soundDuration = 0;
	private StorySound[] storySound = null;

	public StoryPageData() {

	}

	/**
	 * Replaces any existing chunks with exactly one, on page 1 with sequence 1, carrying the given
	 * file and duration; soundPath stays as it was.
	 */
	public void initPaperBookSound(String filePath, long duration) {
		soundLocalPath = filePath;
		soundDuration = duration;
		page = 1;

		storySound = new StorySound[1];
		StorySound ss = new StorySound(page);
		ss.setSequence(1);
		ss.setSoundLocalPath(filePath);
		ss.setSoundDuration(duration);
		storySound[0] = ss;
	}

	@Override
	public void parseJson(JsonNode jsonNode) {
		super.parseJson(jsonNode);

		if (jsonNode == null) {
			return;
		}

		// Page, ImagePath, SoundPath and SoundPath2 are read without a null test, so each key must
		// be present or the call throws.
		page = jsonNode.get("Page").asInt();
		imagePath = jsonNode.get("ImagePath").asText();
		soundPath = jsonNode.get("SoundPath").asText();
		soundPath2 = jsonNode.get("SoundPath2").asText();

		// page and soundPath are set before this loop because each chunk is built with that page
		// number and given the channel-1 path; soundPath2 is not copied into the chunks. Without a
		// Sound key, storySound keeps its old value, null on a fresh object.
		if ( null != jsonNode.get("Sound")) {
			storySound = new StorySound[jsonNode.get("Sound").size()];
			for (int i = 0; i < storySound.length; i++) {
				StorySound ss = new StorySound(page);
				ss.parseJson(jsonNode.get("Sound").get(i));
				ss.setSoundPath(soundPath);

				storySound[i] = ss;
			}
		}
	}

	@Override
	public String toString() {
		String s = "";
		s += "Struct :: StoryPageData [" + super.toString() + "]\n";
		s += "page : " + page + "\n";
		s += "imagePath : " + imagePath + "\n";
		s += "soundPath : " + soundPath + "\n";
		s += "soundPath2 : " + soundPath2 + "\n";

		if (storySound != null) {
			s += "storySound : EbSound[ " + storySound.length + " ]\n";
		} else {
			s += "storySound : Null\n";
		}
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

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageLocalPath() {
		return imageLocalPath;
	}

	public void setImageLocalPath(String imageLocalPath) {
		this.imageLocalPath = imageLocalPath;
	}

	public String getSoundPath() {
		return getSoundPath(1);
	}

	/**
	 * Channel 2 selects the second path; any other value, such as 0 or 3, falls back to channel 1.
	 */
	public String getSoundPath(int channel) {
		switch (channel) {
		case 2:
			return this.soundPath2;
		default:
			return this.soundPath;
		}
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
	
	/**
	 * storySound must be non-null here because the loop dereferences it, so call this only after
	 * parseJson found a Sound key or after initPaperBookSound.
	 */
	public void setSoundLocalPath(int channel, String soundFile) {
		switch (channel) {
		case 2:
			this.soundLocalPath2 = soundFile;
			for(StorySound sound: storySound) {
				sound.setSoundLocalPath(2, soundFile);
			}
			break;
		default:
			this.soundLocalPath = soundFile;
			for(StorySound sound: storySound) {
				sound.setSoundLocalPath(soundFile);
			}
			break;
		}
	}

	public long getSoundDuration() {
		return soundDuration;
	}

	public void setSoundDuration(long duration) {
		this.soundDuration = duration;
		for(StorySound sound: storySound) {
			sound.setSoundDuration(duration);
		}
	}

	/**
	 * Returns the internal array itself, so changes made through it affect this page.
	 */
	public StorySound[] getStorySound() {
		return storySound;
	}

	public static final Creator<StoryPageData> CREATOR = new Creator<StoryPageData>() {
		@Override
		public StoryPageData createFromParcel(Parcel source) {
			return new StoryPageData(source);
		}

		@Override
		public StoryPageData[] newArray(int size) {
			return new StoryPageData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order must match the Parcel constructor below; imageLocalPath is not written, so a
	 * page rebuilt from a parcel has it null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(page);
		dest.writeString(imagePath);
		dest.writeString(soundPath);
		dest.writeString(soundPath2);
		dest.writeString(soundLocalPath);
		dest.writeString(soundLocalPath2);
		dest.writeLong(soundDuration);
		dest.writeTypedArray(storySound, flags);
	}

	protected StoryPageData(Parcel in) {
		page = in.readInt();
		imagePath = in.readString();
		soundPath = in.readString();
		soundPath2 = in.readString();
		soundLocalPath = in.readString();
		soundLocalPath2 = in.readString();
		soundDuration = in.readLong();
		storySound = in.createTypedArray(StorySound.CREATOR);
	}
}
