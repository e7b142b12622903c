/*
 * Holds the fixed texts of the licence code. License throws its failed checks as Expt carrying
 * these messages, and ReqInfo.updateRequest puts REQUEST_TYPE into every licence request. Some
 * messages are prefixes that callers complete by appending text, so their trailing spaces or
 * colons matter.
 */
package com.ixdaria.rdr.core.lic;

/**
 * The licence messages: alert mail texts, the texts the licence page shows, and the values the
 * licence requests carry. Messages that the jobs put after a thread name start with a space.
 */
public class LicConstant
{
	// alert mails
	public static final String ALERT_SUBJECT = "[Redirector licence alert] ";
	/**
	 * Starts with two newlines so that, appended to a mail body, it stands as its own paragraph.
	 */
	public static final String MSG_FOOTER = "\n\nPlease contact your licence provider if the problem persists.";
	public static final String LIC_EMAIL_SUBJECT = "[Redirector stopped] ";
	public static final String LIC_EMAIL_BODY = "The redirector could not get a licence key from the licence server at start and is stopped. ";
	public static final String LIC_EMAIL_FOOTER = "Please check the licence settings and the connection to the licence server.";
	public static final String LIC_UNIT_NOT_SYNC_MSG = "This redirector has not been synchronised with the licence server yet.";
	public static final String LICENSE_EXPIRED_MSG = "The licence expired on ";
	public static final String LICENSE_EXPIRED_ADVICE_MSG = "Please renew the licence and update the licence key.";
	public static final String LICENSE_RENEWED_MSG = "Licence key renewed. ";
	public static final String LICENSE_RENEWED_LOG_MSG = "A new licence key from the licence server was saved and validated.";
	/**
	 * License.readRecord throws this inside a Pre46Expt when a signed record's "format" is below
	 * 46, so callers can tell an old key from a bad one.
	 */
	public static final String PRE46_LICENSE_MSG = " The key was issued for a version before 4.6 and cannot be used by this version; please ask for a new key.";
	/**
	 * License throws this for any key that fails to decrypt, parse, pass its signature check, hold
	 * numeric values, or name the licensee and product key given.
	 */
	public static final String INVALID_LICENSE_MSG = " Invalid licence key.";
	public static final String NAS_MODULE_MSG = "This licence does not include the NAS module.";
	/**
	 * checkLicUserQuota counts only PAID users on servers whose status is not "disable"; a server
	 * that returns no user list adds none.
	 */
	public static final String USER_QUOTA_EXCEEDED_MSG = "The number of paid users on the backup servers exceeds the user quota of the licence.";
	public static final String MISMATCH_MSG = "The licence key does not match the addresses of this machine.";
	/**
	 * checkMismatchAfterGracePeriod throws this once the current time passes the recorded
	 * "mismatch-time" plus 14 days.
	 */
	public static final String GRACE_PERIOD_OVER_MSG = "The grace period for the mismatch is over, so the redirector is stopped.";
	public static final String LICENSE_MISMATCH_MSG = " The licence key does not match this machine.";
	public static final String MAC_ADDRESS_ERROR_MSG = " Unable to read the MAC addresses of this machine.";
	public static final String REQUEST_LICENSE_ERROR_MSG = " Error while requesting a licence key from the licence server.";
	public static final String REQUEST_LICENSE_FAILED_MSG = "Failed to get a licence key from the licence server.";
	/**
	 * Ends in ": " because updateLicenseKey appends either the IO error's message or the licence
	 * server's reply message.
	 */
	public static final String UPDATE_LICENSE_FAILED_MSG = "The licence server issued no new licence key: ";

	/**
	 * The stop reason when the licence server issued no key. The licence page looks the stop
	 * reason up as an rdr-jsp message key while no licence key is held, so this is a key.
	 */
	public static final String RDR_STOPPED_MSG = "jsp.system.config.license.jsp.RdrStopped.Msg";

	// licence page
	public static final String LICENSE_CHECK_ERROR = "Unable to check the licence.";
	/**
	 * checkLicTime throws this only when expiry is non-zero and already past, so an expiry of 0
	 * never expires.
	 */
	public static final String LICENSE_EXPIRED = "The licence has expired.";
	/**
	 * checkSupportDate compares against "support-expiry", which defaults to 0, so a key without it
	 * always fails this check.
	 */
	public static final String SUPPORT_EXPIRED = "The support period of this licence ended before this version was released.";
	/**
	 * A quota of -1 skips the check; with a quota of 2, three servers not marked "disable" throw
	 * this.
	 */
	public static final String INSTANCE_QUOTA_EXCEEDED = "The number of enabled backup servers exceeds the instance quota of the licence.";
	public static final String INSTANCE_QUOTA_ERROR = "Unable to check the instance quota of the licence.";
	public static final String MAC_ADDRESS_MISMATCH = "The licence key does not match the MAC addresses of this machine.";
	public static final String IP_ADDRESS_MISMATCH = "The licence key does not match the IP addresses of this machine.";
	public static final String ADDRESS_PORT_MISMATCH = "The licence key does not match the address of this machine; the redirector stops when the grace period is over.";
	public static final String SENDING_INFO_MSG = "Sending the licence request to the licence server.";
	public static final String EMAIL_SENT_MSG = "Licence key updated.";
	public static final String LICENSE_FAIL_MSG = "The licence server issued no licence key.";
	public static final String EXCEPTION_ERR_MSG = "Unable to get a licence key from the licence server.";
	public static final String WWW_ERR_MSG = "The licensee name or product key is invalid.";

	// licence requests
	public static final String REQUEST_TYPE = "rdr";
	public static final String REQUEST_REASON = "request";
	/**
	 * updateLicenseKey copies whatever reason it is given, unchanged, into the request sent to the
	 * licence server.
	 */
	public static final String MISMATCH_KEY_UPDATE = "mismatch";
	public static final String STARTUP_KEY_UPDATE = "startup";
	public static final String DAILY_KEY_UPDATE = "daily";
}
