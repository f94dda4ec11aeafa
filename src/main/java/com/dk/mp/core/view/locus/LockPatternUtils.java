/*
 * Stores a drawn pattern in private SharedPreferences as a SHA-1 hex string and checks later
 * attempts by hashing them the same way and comparing the strings. Saving and clearing use commit,
 * so the preference file is written before the call returns.
 */
package com.dk.mp.core.view.locus;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码的保存、校验与清除；只保存手势的SHA-1摘要
 */
public class LockPatternUtils {
	private static final String PREFS_NAME = "lock_pattern";
	private static final String KEY_PATTERN = "pattern";
	private SharedPreferences preferences;

	public LockPatternUtils(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 是否已设置手势密码
	 */
	public boolean savedPatternExists() {
		// A pattern counts as set whenever any value is stored under the key.
		return preferences.getString(KEY_PATTERN, null) != null;
	}

	/**
	 * 保存手势密码
	 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		preferences.edit().putString(KEY_PATTERN, patternToHash(pattern)).commit();
	}

	/**
	 * 校验手势密码
	 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = preferences.getString(KEY_PATTERN, null);
		// Returns false when nothing is saved.
		return saved != null && saved.equals(patternToHash(pattern));
	}

	/**
	 * 清除手势密码
	 */
	public void clearLock() {
		preferences.edit().remove(KEY_PATTERN).commit();
	}

	private static String patternToHash(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < pattern.size(); i++) {
			LockPatternView.Cell cell = pattern.get(i);
			// Each cell becomes one byte from 0 to 8 in row-major order: row 1, column 2 gives 5,
			// so the order of cells changes the hash.
			bytes[i] = (byte) (cell.row * 3 + cell.column);
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Each of the 20 digest bytes becomes two lowercase hex digits, giving 40
				// characters; the 0xff mask stops negative bytes from printing sign-extended.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The checked exception is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
