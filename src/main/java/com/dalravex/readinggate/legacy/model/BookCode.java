/*
 * Holds the fixed code values for two book catalogues, labelled ebook and pbook: subject codes,
 * genre and course codes, per-catalogue level codes, and the level display names that tie them
 * together. A single lazily built instance pairs each display name with its catalogue code in two
 * BiDiMap tables and keeps each catalogue's names in level order in an array. Callers get that
 * instance through getInstance and read the tables and arrays through its getters; nothing changes
 * them after construction.
 */
package com.dalravex.readinggate.legacy.model;

import com.dalravex.readinggate.legacy.common.BiDiMap;

public class BookCode {
	/**
	 * The two subject codes separate the catalogues; the level tables below are kept apart because
	 * the same display name carries a different code in each catalogue.
	 */
	public static final String SUBJECT_EBOOK = "001006";
	public static final String SUBJECT_PBOOK = "001001";
	
	/**
	 * Ebook level codes climb by one from "26" for PK to "46" for 6B, but 6C breaks the run with
	 * "84", so a code cannot be computed from a level's position.
	 */
	public static final String LEVEL_EBOOK_PK = "26";
	public static final String LEVEL_EBOOK_KA = "27";
	public static final String LEVEL_EBOOK_KB = "28";
	public static final String LEVEL_EBOOK_KC = "29";
	public static final String LEVEL_EBOOK_1A = "30";
	public static final String LEVEL_EBOOK_1B = "31";
	public static final String LEVEL_EBOOK_1C = "32";
	public static final String LEVEL_EBOOK_2A = "33";
	public static final String LEVEL_EBOOK_2B = "34";
	public static final String LEVEL_EBOOK_2C = "35";
	public static final String LEVEL_EBOOK_3A = "36";
	public static final String LEVEL_EBOOK_3B = "37";
	public static final String LEVEL_EBOOK_3C = "38";
	public static final String LEVEL_EBOOK_4A = "39";
	public static final String LEVEL_EBOOK_4B = "40";
	public static final String LEVEL_EBOOK_4C = "41";
	public static final String LEVEL_EBOOK_5A = "42";
	public static final String LEVEL_EBOOK_5B = "43";
	public static final String LEVEL_EBOOK_5C = "44";
	public static final String LEVEL_EBOOK_6A = "45";
	public static final String LEVEL_EBOOK_6B = "46";
	public static final String LEVEL_EBOOK_6C = "84";
	
	/**
	 * These PK sub-level codes start with the "26" of LEVEL_EBOOK_PK plus a digit from 1 to 5;
	 * none of them is placed in the tables built here.
	 */
	public static final String LEVEL_EBOOK_PK_ALPHABET = "261";
	public static final String LEVEL_EBOOK_PK_PHONICS = "262";
	public static final String LEVEL_EBOOK_PK_WORD = "263";
	public static final String LEVEL_EBOOK_PK_STORY = "264";
	public static final String LEVEL_EBOOK_PK_SONG = "265";
	
	public static final String COURSE_BOOK_READING = "062001";
	
	public static final String GENRE_FICTION = "015005";
	public static final String GENRE_NON_FICTION = "015010";
	
	/**
	 * Pbook level codes run from "1" for KC to "19" for 6C in the same order as arrayPbookLevel,
	 * so each code equals its name's index plus one: "3A" sits at index 7 and has code "8".
	 */
	public static final String LEVEL_PBOOK_KC = "1";
	public static final String LEVEL_PBOOK_1A = "2";
	public static final String LEVEL_PBOOK_1B = "3";
	public static final String LEVEL_PBOOK_1C = "4";
	public static final String LEVEL_PBOOK_2A = "5";
	public static final String LEVEL_PBOOK_2B = "6";
	public static final String LEVEL_PBOOK_2C = "7";
	public static final String LEVEL_PBOOK_3A = "8";
	public static final String LEVEL_PBOOK_3B = "9";
	public static final String LEVEL_PBOOK_3C = "10";
	public static final String LEVEL_PBOOK_4A = "11";
	public static final String LEVEL_PBOOK_4B = "12";
	public static final String LEVEL_PBOOK_4C = "13";
	public static final String LEVEL_PBOOK_5A = "14";
	public static final String LEVEL_PBOOK_5B = "15";
	public static final String LEVEL_PBOOK_5C = "16";
	public static final String LEVEL_PBOOK_6A = "17";
	public static final String LEVEL_PBOOK_6B = "18";
	public static final String LEVEL_PBOOK_6C = "19";
	
	/**
	 * These display names are the keys shared by both catalogue tables and the contents of both
	 * level arrays.
	 */
	public static final String LEVEL_NAME_PK = "PK";
	public static final String LEVEL_NAME_KA = "KA";
	public static final String LEVEL_NAME_KB = "KB";
	public static final String LEVEL_NAME_KC = "KC";
	public static final String LEVEL_NAME_1A = "1A";
	public static final String LEVEL_NAME_1B = "1B";
	public static final String LEVEL_NAME_1C = "1C";
	public static final String LEVEL_NAME_2A = "2A";
	public static final String LEVEL_NAME_2B = "2B";
	public static final String LEVEL_NAME_2C = "2C";
	public static final String LEVEL_NAME_3A = "3A";
	public static final String LEVEL_NAME_3B = "3B";
	public static final String LEVEL_NAME_3C = "3C";
	public static final String LEVEL_NAME_4A = "4A";
	public static final String LEVEL_NAME_4B = "4B";
	public static final String LEVEL_NAME_4C = "4C";
	public static final String LEVEL_NAME_5A = "5A";
	public static final String LEVEL_NAME_5B = "5B";
	public static final String LEVEL_NAME_5C = "5C";
	public static final String LEVEL_NAME_6A = "6A";
	public static final String LEVEL_NAME_6B = "6B";
	public static final String LEVEL_NAME_6C = "6C";
	
	/**
	 * Pairs display names with ebook codes, from PK through 6B, 21 pairs in all.
	 */
	private BiDiMap<String, String> mapLevelEbook = new BiDiMap<>();
	/**
	 * Pairs display names with pbook codes, from KC through 6C, 19 pairs in all; PK, KA and KB
	 * have no pbook entry.
	 */
	private BiDiMap<String, String> mapLevelPbook;
	private String[] arrayEbookLevel;
	private String[] arrayPbookLevel;
	private static BookCode instance;
	
	/**
	 * Private so the tables are built once, through getInstance; for example "3A" is paired with
	 * "36" in the ebook table and with "8" in the pbook table.
	 */
	private BookCode() {
		mapLevelEbook.put(LEVEL_NAME_PK, LEVEL_EBOOK_PK);
		mapLevelEbook.put(LEVEL_NAME_KA, LEVEL_EBOOK_KA);
		mapLevelEbook.put(LEVEL_NAME_KB, LEVEL_EBOOK_KB);
		mapLevelEbook.put(LEVEL_NAME_KC, LEVEL_EBOOK_KC);
		mapLevelEbook.put(LEVEL_NAME_1A, LEVEL_EBOOK_1A);
		mapLevelEbook.put(LEVEL_NAME_1B, LEVEL_EBOOK_1B);
		mapLevelEbook.put(LEVEL_NAME_1C, LEVEL_EBOOK_1C);
		mapLevelEbook.put(LEVEL_NAME_2A, LEVEL_EBOOK_2A);
		mapLevelEbook.put(LEVEL_NAME_2B, LEVEL_EBOOK_2B);
		mapLevelEbook.put(LEVEL_NAME_2C, LEVEL_EBOOK_2C);
		mapLevelEbook.put(LEVEL_NAME_3A, LEVEL_EBOOK_3A);
		mapLevelEbook.put(LEVEL_NAME_3B, LEVEL_EBOOK_3B);
		mapLevelEbook.put(LEVEL_NAME_3C, LEVEL_EBOOK_3C);
		mapLevelEbook.put(LEVEL_NAME_4A, LEVEL_EBOOK_4A);
		mapLevelEbook.put(LEVEL_NAME_4B, LEVEL_EBOOK_4B);
		mapLevelEbook.put(LEVEL_NAME_4C, LEVEL_EBOOK_4C);
		mapLevelEbook.put(LEVEL_NAME_5A, LEVEL_EBOOK_5A);
		mapLevelEbook.put(LEVEL_NAME_5B, LEVEL_EBOOK_5B);
		mapLevelEbook.put(LEVEL_NAME_5C, LEVEL_EBOOK_5C);
		mapLevelEbook.put(LEVEL_NAME_6A, LEVEL_EBOOK_6A);
		mapLevelEbook.put(LEVEL_NAME_6B, LEVEL_EBOOK_6B);
		
		mapLevelPbook = new BiDiMap<>();
		mapLevelPbook.put(LEVEL_NAME_KC, LEVEL_PBOOK_KC);
		mapLevelPbook.put(LEVEL_NAME_1A, LEVEL_PBOOK_1A);
		mapLevelPbook.put(LEVEL_NAME_1B, LEVEL_PBOOK_1B);
		mapLevelPbook.put(LEVEL_NAME_1C, LEVEL_PBOOK_1C);
		mapLevelPbook.put(LEVEL_NAME_2A, LEVEL_PBOOK_2A);
		mapLevelPbook.put(LEVEL_NAME_2B, LEVEL_PBOOK_2B);
		mapLevelPbook.put(LEVEL_NAME_2C, LEVEL_PBOOK_2C);
		mapLevelPbook.put(LEVEL_NAME_3A, LEVEL_PBOOK_3A);
		mapLevelPbook.put(LEVEL_NAME_3B, LEVEL_PBOOK_3B);
		mapLevelPbook.put(LEVEL_NAME_3C, LEVEL_PBOOK_3C);
		mapLevelPbook.put(LEVEL_NAME_4A, LEVEL_PBOOK_4A);
		mapLevelPbook.put(LEVEL_NAME_4B, LEVEL_PBOOK_4B);
		mapLevelPbook.put(LEVEL_NAME_4C, LEVEL_PBOOK_4C);
		mapLevelPbook.put(LEVEL_NAME_5A, LEVEL_PBOOK_5A);
		mapLevelPbook.put(LEVEL_NAME_5B, LEVEL_PBOOK_5B);
		mapLevelPbook.put(LEVEL_NAME_5C, LEVEL_PBOOK_5C);
		mapLevelPbook.put(LEVEL_NAME_6A, LEVEL_PBOOK_6A);
		mapLevelPbook.put(LEVEL_NAME_6B, LEVEL_PBOOK_6B);
		mapLevelPbook.put(LEVEL_NAME_6C, LEVEL_PBOOK_6C);
		
		// Ebook names ordered from lowest to highest level, matching the 21 keys put into
		// mapLevelEbook.
		arrayEbookLevel = new String[]{
				LEVEL_NAME_PK,
				LEVEL_NAME_KA,
				LEVEL_NAME_KB,
				LEVEL_NAME_KC,
				LEVEL_NAME_1A,
				LEVEL_NAME_1B,
				LEVEL_NAME_1C,
				LEVEL_NAME_2A,
				LEVEL_NAME_2B,
				LEVEL_NAME_2C,
				LEVEL_NAME_3A,
				LEVEL_NAME_3B,
				LEVEL_NAME_3C,
				LEVEL_NAME_4A,
				LEVEL_NAME_4B,
				LEVEL_NAME_4C,
				LEVEL_NAME_5A,
				LEVEL_NAME_5B,
				LEVEL_NAME_5C,
				LEVEL_NAME_6A,
				LEVEL_NAME_6B,
		};
		
		// Pbook names in the same ascending order, matching the 19 keys put into mapLevelPbook.
		arrayPbookLevel = new String[]{
				LEVEL_NAME_KC,
				LEVEL_NAME_1A,
				LEVEL_NAME_1B,
				LEVEL_NAME_1C,
				LEVEL_NAME_2A,
				LEVEL_NAME_2B,
				LEVEL_NAME_2C,
				LEVEL_NAME_3A,
				LEVEL_NAME_3B,
				LEVEL_NAME_3C,
				LEVEL_NAME_4A,
				LEVEL_NAME_4B,
				LEVEL_NAME_4C,
				LEVEL_NAME_5A,
				LEVEL_NAME_5B,
				LEVEL_NAME_5C,
				LEVEL_NAME_6A,
				LEVEL_NAME_6B,
				LEVEL_NAME_6C,
		};
	}
	
	/**
	 * Builds the instance on the first call and returns that same object on every later call; the
	 * null check has no locking around it.
	 */
	public static BookCode getInstance() {
		if (instance == null)
			instance = new BookCode();
		
		return instance;
	}

	/**
	 * Returns the table held by the instance itself, so every caller reads and writes the same
	 * object.
	 */
	public BiDiMap<String, String> getMapLevelEbook() {
		return mapLevelEbook;
	}

	public BiDiMap<String, String> getMapLevelPbook() {
		return mapLevelPbook;
	}

	/**
	 * Returns the array the instance holds, not a copy, so an element written by one caller is
	 * seen by every later caller.
	 */
	public String[] getArrayEbookLevel() {
		return arrayEbookLevel;
	}

	public String[] getArrayPbookLevel() {
		return arrayPbookLevel;
	}

	
}
