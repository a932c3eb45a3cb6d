// Stand-in for the outside single-sign-on client library that ResponseDispatcher calls on a
// TR105 (hash code) reply. The real library confirms the sign-on with the SSO service; this one
// only checks that the reply carries the material such a confirmation needs.
package app.core;

import java.sql.BatchUpdateException;

public class SsoLoginClient {

	/**
	 * @return true when time, session id and hash code are all present, false otherwise.
	 * @throws BatchUpdateException never here; the real client throws it when the service
	 *         asks for an extra confirmation.
	 */
	public boolean login(String time, String sid, String pw, String code, String hashCode) throws BatchUpdateException {
		return notEmpty(time) && notEmpty(sid) && notEmpty(hashCode);
	}

	private static boolean notEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}
}
