package jp.co.telvezo.base.http;

/**
 * Status codes shared with the native layer; progress() returns OK, ILLSTAT or INPROGRESS.
 */
public class ErrorCode {
	/// Success
	public static final int OK = 0;

	/// Invalid argument
	public static final int INVAL = 1;

	/// Illegal state
	public static final int ILLSTAT = 2;

	/// More data
	public static final int MORE = 3;

	/// Bad format
	public static final int BADFMT = 4;

	/// Out of memory
	public static final int NOMEM = 5;

	/// IO error
	public static final int IO = 6;

	/// In progress
	public static final int INPROGRESS = 7;

	/// No entry
	public static final int NOENT = 8;

	/// Generic error
	public static final int GENERIC = 9;
}
