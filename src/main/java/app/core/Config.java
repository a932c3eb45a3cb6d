/*
 * Loads setting.properties from the classpath once, when the class initializes, and exposes its
 * connection and site settings as constants.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Config
{

	private static final Properties properties = new Properties();

	static {
		try (InputStream in = Config.class.getClassLoader().getResourceAsStream("setting.properties")) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static initializers run in textual order, so these reads happen only after the block above
	 * has filled properties.
	 */
	public static final String ip = properties.getProperty("IP");
	public static final int port = Integer.parseInt(properties.getProperty("PORT"));
	public static final String sso = properties.getProperty("SSO");
	public static final String channel = properties.getProperty("CHANNEL");
	public static final String agreementWebsite = properties.getProperty("AGREEMENT_WEBSITE");
}
