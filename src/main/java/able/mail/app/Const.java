/*
 * Shared constants: preference file and key names, request and notification codes, mailbox task
 * names, sent-type values and argument keys.
 */
package able.mail.app;

public class Const {

	public static final String LOGOUT = "LOGOUT";
	public static final String WORK_MAIL = "WORK_MAIL";
	public static final String PREF_FILE_NAME = "LOGIN_SESSION";
	public static final String APP_NAME = "mail";
	public static final String TOKEN = "TOKEN";
	public static final String ACCESS = "access";
	public static final String EMAIL_OR_MOBILE = "EMAILORMOBILE";
	public static final String AUTH_CODE = "AUTHCODE";
	public static final String AUTH_SUCCESS = "AUTHSUCCESS";
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_PASS = "USER_PASS";
	public static final String LOGIN_ID = "LOGIN_ID";
	public static final String VERSION_CODE = "VERSION_CODE";
	public static final String PUSH_NOTIFICATION = "pushNotification";

	/**
	 * Not final, so other code can overwrite it at runtime; it starts empty.
	 */
	public static String API_BASE_URL = "";

	/**
	 * Also mutable and initially empty, unlike the final constants around it.
	 */
	public static String API_KEY = "";

	public static final String URL = "URL";
	public static final String USER_INFO = "USER_INFO";
	public static final String USER_ID = "USER_ID";
	public static final String COM_ID = "COM_ID";
	public static final String OS_NAME = "android";
	/**
	 * Integer request code; keep it unique among request codes so that returned results can be
	 * told apart.
	 */
	public static final int REQUEST_CODE_FILE = 235;

	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final String TOPIC_GLOBAL = "global";
	/**
	 * Notification IDs 100 and 101 are kept distinct, so the two kinds of notification never share
	 * an ID.
	 */
	public static final int NOTIFICATION_ID = 100;
	public static final int NOTIFICATION_ID_BIG_IMAGE = 101;


	/**
	 * Plain lowercase strings, so any comparison with String.equals is case-sensitive.
	 */
	public static final String TSK_INBOX = "inbox";
	public static final String TSK_SENT = "sent";
	public static final String TSK_DRAFT = "draft";
	public static final String TSK_SYSTEM = "system";
	public static final String TSK_GROUP = "group";

	/**
	 * SENT_TYPE is a key name, while the five SENT_ constants after it are value strings, not
	 * keys.
	 */
	public static final String SENT_TYPE = "sentType";
	public static final String SENT_NORMAL = "normal";
	public static final String SENT_REPLAY = "replay";
	public static final String SENT_JUSTREPLAY = "justReplay";
	public static final String SENT_REPLAYALL = "replayAll";
	public static final String SENT_FORWARD = "forward";
	public static final String ARG_RECEIVERS = "receivers";
	public static final String ARG_RECEIVERS_TXT = "receiversTxt";

	public static final String ARG_MAIL = "mail";
	public static final String ARG_POSITION = "position";
	public static final String MAIL_BOX = "mailBox";

}
