package jp.co.telvezo.base.http;

/**
 * Method codes passed to setRequest(); the default implementation builds only GET and POST.
 */
public class HttpMethod {
	/// GET
	public static final int GET = 0;

	/// OPTIONS
	public static final int OPTIONS = 1;

	/// HEAD
	public static final int HEAD = 2;

	/// PUT
	public static final int PUT = 3;

	/// POST
	public static final int POST = 4;

	/// DELETE
	public static final int DELETE = 5;

	/// TRACE
	public static final int TRACE = 6;

	/// CONNECT
	public static final int CONNECT = 7;
}
