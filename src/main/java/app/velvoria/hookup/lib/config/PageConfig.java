/*
 * Gives each settings and verification page a distinct hexadecimal int code and each tab a code
 * from 0 to 2, so switch statements can match them as compile-time constants.
 */
package app.velvoria.hookup.lib.config;

public interface PageConfig {
	// settings
	int EXTRA_SETTINGS_OPTIONS = 0x101;
	int EXTRA_SETTINGS_NOTIFICATION = 0x102;
	int EXTRA_SETTINGS_BLOCKED_MEMBER = 0x103;
	int EXTRA_SETTINGS_PRIVACY = 0x104;
	int EXTRA_SETTINGS_ABOUT = 0x105;
	int EXTRA_SETTINGS_PASSWORD = 0x106;
	int EXTRA_SETTINGS_EMAIL = 0x107;
	int EXTRA_SETTINGS_ACCOUNT = 0x108;
	int EXTRA_SETTINGS_CONNECTIONS = 0x109;

	int EXTRA_SETTINGS_USERNAME = 0x113;
	int EXTRA_SETTINGS_FEEDBACK = 0x114;
	int EXTRA_SETTINGS_FAQ = 0x115;
	int EXTRA_SETTINGS_CUSTOM_URL = 0x116;
	int EXTRA_SETTINGS_DAST = 0x117;

	/**
	 * Source order does not matter, because 0x110 to 0x112 are fixed by their literals even though
	 * they follow 0x117.
	 */
	int EXTRA_SETTINGS_WEB_VIEW = 0x112;
	int EXTRA_SETTINGS_PRIVACY_POLICY = 0x111;
	int EXTRA_SETTINGS_SERVICE_AGREEMENT = 0x110;
	int EXTRA_VERIFY_CODE = 0x301;
	int EXTRA_SETTINGS_NONE = 0x213;
	int EXTRA_PHONE_NUMBER_VERIFY = 0x300;

	// target tab
	int EXTRA_TAB_LIKE_ME = 0;
	int EXTRA_TAB_LIKE_MATCH = 1;
	int EXTRA_TAB_MY_LIKES= 2;
	
}
