/*
 * Keeps one shared instance holding two pairs of AES ciphers. The default pair is keyed from a
 * fixed constant when the instance is created, and the static save and load helpers use it to
 * store strings in one private SharedPreferences file as uppercase hex ciphertext and to read them
 * back. The second pair exists only after setKey succeeds and serves encryptAndLog and decryptRaw
 * on raw byte data. Before that, those two calls hit null ciphers and fall into their catch
 * blocks. Failures in the key setup and raw paths disconnect SocketClient and post status 300 to
 * its registered callback on the main thread.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import app.ui.DebugLog;
import simplex.genova.macaron.app.front.LauncherActivity;

public class AesPrefsCipher {
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile AesPrefsCipher instance;
	/**
	 * Set by initCiphers: true once the default pair is ready, false if its setup threw.
	 */
	private boolean initialized = false;
	private String keyString = null;
	/**
	 * When true, encryptBytes returns hex text and decryptBytes expects hex text rather than raw
	 * ciphertext.
	 */
	private boolean hexOutput = true;
	/**
	 * Default pair keyed from AES_ENCRYPT_PASSWORD, used only by the SharedPreferences helpers.
	 */
	private Cipher dataEncryptor, dataDecryptor;
	/**
	 * Built by setKey. The encryptor adds PKCS5 padding but the decryptor removes none, so a
	 * 5-byte plaintext encrypts to 16 bytes and decryptRaw returns all 16, including 11 padding
	 * bytes of value 0x0B.
	 */
	Cipher pkcs5Encryptor, rawDecryptor;
	private static final String AES_ENCRYPT_PASSWORD = "PLACEHOLDER_KEY_";
	/**
	 * Name of the private preferences file shared by every load and save helper; the keys below
	 * each hold one hex ciphertext string.
	 */
	private static final String PREFERENCE_KEY = "Before_Main_Login";
	private static final String PREF_ID = "5fd_eu_dkf";
	private static final String PREF_PW = "tuf_2d_bkl";
	private static final String PREF_OPT = "8df_a3_5wc";
	private static final String PREF_OPT2 = "35f_1q_fdg";
	private static final String PREF_SESSION = "rfh_1e_ekf";
	
	private AesPrefsCipher() {
		// Builds the default pair here, so the preference helpers work without setKey having been
		// called.
		initDefaultCipher();
	}

	/**
	 * 인자 postfix 뒤에 고정 접미사를 붙인 키로 AES 알고리즘 객체 생성
	 */
	public boolean setKey(String postfix) {
		// AES accepts only 16, 24 or 32 key bytes; the 8-byte suffix means the postfix must supply
		// 8, 16 or 24 bytes, for example an 8-byte postfix gives AES-128. Any other length makes
		// cipher init throw inside initRawCiphers, which nulls both ciphers and is caught by the
		// check below.
		keyString = postfix + "KEY_PART";
		if ((keyString == null) || keyString.equals("")) return false;
		try {
			SecretKeySpec dataKeySpec = new SecretKeySpec(keyString.getBytes(), "AES");
			initRawCiphers(dataKeySpec);
			if (pkcs5Encryptor == null || rawDecryptor == null) return false;
			if (LauncherActivity.debugMode) {
				DebugLog.info("CRYPTO", "==========================");
				DebugLog.info("CRYPTO", "=======AES() init OK======");
				DebugLog.info("CRYPTO", "==========================");
			}
			return true;
		} catch (Exception e) {
			notifyCipherError();
			DebugLog.printStackTrace(e);
		}
		return false;
	}
	
	/**
	 * 응용 시작시에 ID / Password 디폴트 디코딩 스펙 생성
	 */
	private void initDefaultCipher () {
		// The byte length of the constant decides the AES key size and must be 16, 24 or 32, or
		// initCiphers logs the error and leaves initialized false.
		SecretKeySpec dataKeySpec = new SecretKeySpec(AES_ENCRYPT_PASSWORD.getBytes(), "AES");
		initCiphers(dataKeySpec);		
	}
	
	/**
	 * SharedPreference 읽기
	 */
	public static Pair<String, String> loadCredentials(Context context) {
		// A null context gives the same result as missing entries: a pair of empty strings.
		if (context == null) return new Pair<String, String>("", "");
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		
		String strId = "";
		String strPw = "";
		
		AesPrefsCipher obj = getInstance();
		
		String encId = pref.getString(PREF_ID, "");
		String encPw = pref.getString(PREF_PW, "");

		if (!encId.equals("")) {
			// Stored values are hex text, so the string's bytes go to decryptBytes, which
			// hex-decodes them before decrypting.
			byte [] data = obj.decryptBytes(encId.getBytes());
			// A failed decryption returns null, so this field stays "" while the password can
			// still load on its own.
			if (data != null && data.length > 0) {
				strId = new String(data);
			}
		}
		if (!encPw.equals("")) {
			byte [] data = obj.decryptBytes(encPw.getBytes());
			if (data != null && data.length > 0) {
				strPw = new String(data);
			}
		}
		
		return new Pair<String, String>(strId, strPw);
	}


	/**
	 * Reads the entry written by saveSecret; a missing entry, a failed decryption and empty
	 * plaintext all return "".
	 */
	public static String loadSecret(Context context) {
		if (context == null) return "";
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		String encOpt = pref.getString(PREF_OPT2, "");
		if (encOpt.equals("")) return "";

		byte[] data = getInstance().decryptBytes(encOpt.getBytes());
		if (data == null)
			return "";
		else if (data.length == 0)
			return "";
		else
			return new String(data);
	}

	/**
	 * Reads the entry written by saveToken, with the same empty-string results as loadSecret.
	 */
	public static String loadToken(Context context) {
		if (context == null) return "";
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		String encOpt = pref.getString(PREF_OPT, "");
		if (encOpt.equals("")) return "";

		byte[] data = getInstance().decryptBytes(encOpt.getBytes());
		if (data == null)
			return "";
		else if (data.length == 0)
			return "";
		else
			return new String(data);
	}

	/**
	 * Reads the entry written by saveSession, with the same empty-string results as loadSecret.
	 */
	public static String loadSession(Context context) {
		if (context == null) return "";
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		String encOpt = pref.getString(PREF_SESSION, "");
		if (encOpt.equals("")) return "";

		byte[] data = getInstance().decryptBytes(encOpt.getBytes());
		if (data == null)
			return "";
		else if (data.length == 0)
			return "";
		else
			return new String(data);

	}

	/**
	 * AES 로 암호화된 정보를 복호화
	 */
	private byte[] decryptBytes (byte[] abData) {
		try {
			if (hexOutput) {
				// Turns hex text back into ciphertext, for example "0A1B" becomes {0x0A, 0x1B}.
				// Bad padding, or a length that is not a multiple of 16, throws below and is
				// reported as null.
				abData = fromHex(new String(abData));
			}
			return dataDecryptor.doFinal(abData);
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		}
		return null;		
	}

	/**
	 * AES로 암호화 수행
	 */
	private byte[] encryptBytes (byte[] abData) {
		try {
			// The ternary makes exactly one doFinal call. A 5-byte input becomes 16 ciphertext
			// bytes and then 32 hex characters.
			return hexOutput ? toHex(dataEncryptor.doFinal(abData)).getBytes() : dataEncryptor.doFinal(abData);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 응용 층에서 사용할 수 있는 이 클래스의 instance를 제공, 싱글톤 클래스임
	 * 
	 * @return AES 암호화 서비스 객체
	 */
	public static AesPrefsCipher getInstance () {
		if (instance == null) {
			synchronized(AesPrefsCipher.class) {
				if (instance == null) {
					instance = new AesPrefsCipher();
				}
			}
		}
		return instance;
	}

	/**
	 * 키 값을 받아오는 인자로 Cipher 객체를 설정, 암호화/복호화 각각의 객체 생성
	 */
	private void initCiphers (SecretKey key) {
		try {
			// Separate Cipher objects are needed because each one is initialised for a single
			// mode; after doFinal each returns to its initialised state and can be reused.
			dataEncryptor = Cipher.getInstance("AES/ECB/PKCS5PADDING");
			dataDecryptor = Cipher.getInstance("AES/ECB/PKCS5PADDING");

			dataEncryptor.init(Cipher.ENCRYPT_MODE, key);
			dataDecryptor.init(Cipher.DECRYPT_MODE, key);
			initialized = true;
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
			initialized = false;
		}
	}
	
	/**
	 * 암호화 에러 처리: 연결을 끊고 콜백에 상태 300 전달
	 */
	private void notifyCipherError() {
		final SocketClient scInstance = SocketClient.getInstance();
		// Disconnects first, then posts onStatus(300) to the main looper so the callback runs on
		// the UI thread; with no dispatcher or callback, only the disconnect happens.
		scInstance.disconnect();
		Handler handler = new Handler(Looper.getMainLooper());
		CallbackHolder dispatcher = scInstance.dispatcher;
		if (dispatcher != null) {
			final ResponseCallback callBack = dispatcher.getCallback();
			if (callBack != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onStatus(300);
					}
				});
			}
		}
	}

	/**
	 * SharedPreference 쓰기
	 */
	public static boolean saveCredentials(Context context, String strId, String strPw) {
		// Any null argument returns false before anything is written.
		if (context == null) return false;
		if (strId == null) return false;
		if (strPw == null) return false;
		
		byte [] bId, bPw;
		AesPrefsCipher obj = getInstance();
		
		bId = obj.encryptBytes(strId.getBytes());
		bPw = obj.encryptBytes(strPw.getBytes());
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor authPref = pref.edit();
		// If one field fails to encrypt it is skipped and its previous stored value stays; commit
		// still runs and may return true.
		if (bId != null && bId.length > 0) {
			authPref.putString(PREF_ID, new String(bId));
		}
		if (bPw != null && bPw.length > 0) {
			authPref.putString(PREF_PW, new String(bPw));
		}
		
		// commit writes synchronously and reports whether the write succeeded.
		return authPref.commit();
	}

	public static boolean saveSecret(Context context, String opt) {
		if (context == null) return false;
		if (opt == null) return false;
		// Empty strings are rejected, so these save helpers cannot clear a stored entry.
		if (opt.length() == 0) return false;
		
		byte[] enc = getInstance().encryptBytes(opt.getBytes());
		if (enc == null) return false;
		else if (enc.length == 0) return false;
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(PREF_OPT2, new String(enc));
		return prefEditor.commit();		
	}

	public static boolean saveToken(Context context, String opt) {
		if (context == null) return false;
		if (opt == null) return false;
		if (opt.length() == 0) return false;
		
		byte[] enc = getInstance().encryptBytes(opt.getBytes());
		if (enc == null) return false;
		else if (enc.length == 0) return false;
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(PREF_OPT, new String(enc));
		return prefEditor.commit();
	}

	public static boolean saveSession(Context context, String opt) {
		if (context == null) return false;
		if (opt == null) return false;
		if (opt.length() == 0) return false;

		byte[] enc = getInstance().encryptBytes(opt.getBytes());
		if (enc == null) return false;
		else if (enc.length == 0) return false;

		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(PREF_SESSION, new String(enc));
		return prefEditor.commit();
	}

	/**
	 * 키 값을 받아오는 인자로 Cipher 객체를 설정
	 */
	private void initRawCiphers (SecretKey key) {
		try {
			pkcs5Encryptor = Cipher.getInstance("AES/ECB/PKCS5PADDING");
			// Unlike initCiphers, the decryptor here uses NoPadding, so it needs input whose
			// length is a multiple of 16 and keeps any padding in its output.
			rawDecryptor = Cipher.getInstance("AES/ECB/NOPadding");
			
			pkcs5Encryptor.init(Cipher.ENCRYPT_MODE, key);
			rawDecryptor.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {
			// Nulling both ciphers is what lets setKey detect the failure and return false.
			pkcs5Encryptor = null;
			rawDecryptor = null;
			notifyCipherError();
			DebugLog.printStackTrace(e);
		}
	}

	/**
	 * AES로 암호화된 Pack Data 복호화
	 */
	public byte[] decryptRaw (byte[] abData) {
		byte[] abRet = null;
		try {
			// If setKey has not succeeded, rawDecryptor is null; that exception, or one from bad
			// input length, is caught and reported, and null is returned.
			abRet = rawDecryptor.doFinal(abData);
			if (abRet == null) throw new NullPointerException();
			return abRet;
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
			notifyCipherError();
		}
		return null;
	}

	/**
	 * AES로 팩 데이터 암호화
	 */
	public byte[] encryptAndLog (byte[] abData) {
		byte[] abRet = null;
		try {
			// After encrypting, the method logs the plaintext, the ciphertext and a round trip
			// through decryptRaw, so rawDecryptor must also be set.
			abRet = pkcs5Encryptor.doFinal(abData);
			if (abRet == null) throw new NullPointerException ();
			
			DebugLog.info("CRYPTO", "PT :" + new String(abData));
			DebugLog.info("CRYPTO", "CP :" + new String(abRet));
			DebugLog.info("CRYPTO", "DP :" + new String(decryptRaw(abRet)));
			return abRet;
		} catch (Exception e) {
			notifyCipherError();
		}
		return null;
	}

	/**
	 * byte [] 를 hexString 형태로 변환
	 */
	public static String toHex(byte[] bytes) {
		if (bytes == null)
			return null;
		final char[] hexChars = "0123456789ABCDEF".toCharArray();		
		StringBuffer hex = new StringBuffer(2 * bytes.length);
		for (byte b : bytes) {
			// Each byte becomes two uppercase digits, high nibble first; masking avoids sign
			// extension, so (byte)-1 gives "FF".
			hex.append(hexChars[(b & 0xF0) >> 4]).append(hexChars[b & 0x0F]);
		}
		
		return hex.toString();
	}

	/**
	 * HexString 값을 다시 byte [] 로
	 */
	public static byte[] fromHex(String hexString) {
		int len = hexString.length();
		// Each output byte uses two characters; an odd-length string makes charAt(i + 1) throw on
		// the last pair.
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
					+ Character.digit(hexString.charAt(i + 1), 16));
		}
		
		return data;		
	}	
}
