package com.nexus.andromeda.ovsdb.jsonrpc;

import com.nexus.andromeda.config.ConfigurationHandler;
import com.nexus.andromeda.config.OverallConfiguration;
import com.nexus.andromeda.config.SwitchInfo;
import com.nexus.andromeda.config.TlsInfo;
import com.nexus.andromeda.management.SystemNotificationIntf;
import com.nexus.andromeda.management.SystemNotifier;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;

/**
 * Configures the SSL keyStore, trustStore, passwords etc from the configured TLS and switch info, and keeps the
 * resulting server and client socket factories for others to use.
 * 
 * The configuration is redone when the configuration info changes; on failure the previous factories are kept.
 */
public class SSLSupport {
	/** the _log4j logging class */
	private static final Logger _log = Logger.getLogger(SSLSupport.class);

	private static Object _lockFlag = new Object() {};
	private static SSLServerSocketFactory _ssf = null;
	private static SSLSocketFactory _csf = null;

	/** the object for this class that is subscribed to events from outside */
	private static locRegistration eventCatcher = null;

	// Sets up ONE static object for this class to subscribe to async events
	// ... in order to handle these events.
	static {
		initialize();
	}

	/**
	 * Instantiates an inner class which then subscribes to the events that need to be caught (and handled)
	 * by this class. Later calls do nothing.
	 */
	public static void initialize() {
		if (eventCatcher == null) {
			eventCatcher = new locRegistration();
		}
	}

	/**
	 * Static SystemNotificationIntf object from which this class hears about configuration changes. Only one
	 * instance of it is created.
	 */
	private static class locRegistration implements SystemNotificationIntf {
		public locRegistration() {
			SystemNotifier.subscribeToNotification(SystemNotificationEventType.CONFIGURATION_INFO_CHANGED, this);
			_log.debug("Just registered for all my notifications");
		}

		@Override
		public void receiveNotification(SystemNotificationIntf.SystemNotificationEventType reason, Object msg) {
			if (reason == SystemNotificationEventType.CONFIGURATION_INFO_CHANGED) {
				_log.info("Config File change event received ");
				configFileChanged();
			} else {
				_log.warn("Received unknown SystemNotification = " + reason.toString());
			}
		}

		@Override
		public String getName() {
			return "SSLSupport(inner class)";
		}
	}

	/**
	 * The factories are cleared first because configureSSL returns at once when a server factory
	 * exists; without this a config change would never rebuild them. Getters share this class
	 * lock, so they wait during the rebuild and never see the cleared nulls.
	 */
	private static synchronized void configFileChanged() {
		SSLServerSocketFactory oldSsf = _ssf;
		SSLSocketFactory oldCsf = _csf;
		_ssf = null;
		_csf = null;
		OverallConfiguration oc = ConfigurationHandler.getCurrentConfiguration();
		boolean status = configureSSL(oc.getTlsInfo(), oc.getSwitchInfo());
		if (status) {
			_log.warn("Just reconfigured SSL Factories ...");
		} else {
			_ssf = oldSsf;
			_csf = oldCsf;
			_log.warn("FAILED to reconfig with NEW TLS configuration; fell back to old config.");
		}
	}

	/**
	 * return true upon success (or when already configured), false upon any failure
	 * 
	 * @param configuredTlsInfo
	 * @param listConfiguredSwitches
	 * @return boolean
	 */
	public static boolean configureSSL(
			TlsInfo configuredTlsInfo,
			List<SwitchInfo> listConfiguredSwitches
			) {
		// Once configured, the arguments are ignored. New TLS or switch info takes effect only
		// through configFileChanged, which clears the factories first.
		if (getSSLServerSocketFactory() != null) {
			return true;
		}

		KeyStore ks = null;
		KeyStore truststore;
		String fname;
		try (FileInputStream fis = new FileInputStream(configuredTlsInfo.getPrivateKeyFile())) {
			// The same private-key password opens this PKCS12 store and later initialises the key
			// manager.
			ks = KeyStore.getInstance("PKCS12"); // PKCS12
			ks.load(fis, configuredTlsInfo.getPrivateKeyPassword().toCharArray());
			fis.close();
			truststore = null;
			fname = "";
		} catch (Exception e) {
			String s = "(null)";
			if (configuredTlsInfo != null)
				s = configuredTlsInfo.getPrivateKeyFile();
			_log.fatal(e.toString());
			_log.fatal("Above error configuring keystore from file = " + s + ".");
			return false;
		}

		// ok the keystore is set .. now the TrustStore (JKS)
		int switchCert;
		//
		try {
			truststore = KeyStore.getInstance("JKS");
			// Loading with null initialises an empty store; setCertificateEntry fails on a store
			// that was never loaded.
			truststore.load(null, null);
			//
			fname = configuredTlsInfo.getCertificateFile();
			try (FileInputStream fis = new FileInputStream(fname)) {
				BufferedInputStream bis = new BufferedInputStream(fis);

				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				X509Certificate theCert = null;

				// Certificates in the file get aliases cert1, cert2, ... in file order.
				int ktr = 1;
				while (bis.available() > 0) {
					theCert = (X509Certificate) cf.generateCertificate(bis);
					truststore.setCertificateEntry("cert" + ktr++, theCert);
				}
				bis.close();
				fis.close();
			}
			// Switch aliases run on across both switch files. Example: two certificates in the
			// first file and one in the second give SwitchCert1, SwitchCert2 and SwitchCert3.
			switchCert = 1;
		} catch (Exception e) {
			_log.fatal("Above error configuring truststore from file = " + configuredTlsInfo.getCertificateFile() + ".", e);
			return false;
		}

		try {
			// At least one switch must be configured; an empty list throws
			// IndexOutOfBoundsException, which is caught and returns false. Only the first two
			// switches are ever read.
			fname = listConfiguredSwitches.get(0).getCertificateFile();
			try (FileInputStream fis = new FileInputStream(fname)) {
				BufferedInputStream bis = new BufferedInputStream(fis);

				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				X509Certificate theCert = null;

				while (bis.available() > 0) {
					theCert = (X509Certificate) cf.generateCertificate(bis);
					truststore.setCertificateEntry("SwitchCert" + switchCert++, theCert);
				}
				bis.close();
				fis.close();
			}
		} catch (Exception e) {
			_log.fatal("Above error configuring switch truststore from file #1 = " + fname + ".", e);
			return false;
		}

		if (listConfiguredSwitches.size() > 1) {
			try {
				fname = listConfiguredSwitches.get(1).getCertificateFile();
				try (FileInputStream fis = new FileInputStream(fname)) {
					BufferedInputStream bis = new BufferedInputStream(fis);

					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					X509Certificate theCert = null;

					while (bis.available() > 0) {
						theCert = (X509Certificate) cf.generateCertificate(bis);
						truststore.setCertificateEntry("SwitchCert" + switchCert++, theCert);
					}
					bis.close();
					fis.close();
				}
			} catch (Exception e) {
				_log.fatal("Above error configuring switch truststore from file #2 = " + fname + ".", e);
				return false;
			}
		}

		//
		// next, if a .der file exists next to the keyStore (same name, extension
		// replaced by "der"), add its certificate to the trust store as well.
		//
		fname = configuredTlsInfo.getPrivateKeyFile();
		// Example: "keys/ovsdb.p12" becomes "keys/ovsdb.der"; a name with no dot simply gets
		// ".der" appended.
		int extIndex = fname.lastIndexOf(".");
		fname = (extIndex >= 0 ? fname.substring(0, extIndex) : fname) + ".der";
		File f = new File(fname);
		if (f.exists() && !f.isDirectory()) {
			try (FileInputStream fis = new FileInputStream(fname)) {
				BufferedInputStream bis = new BufferedInputStream(fis);

				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				X509Certificate theCert = null;

				while (bis.available() > 0) {
					theCert = (X509Certificate) cf.generateCertificate(bis);
					// Every certificate in this file uses the alias "AndroCert", so only the last
					// one read stays in the store.
					truststore.setCertificateEntry("AndroCert", theCert);
				}
				bis.close();
				fis.close();
			} catch (Exception e) {
				_log.fatal("Above error configuring OVSDB truststore from file " + fname + ".", e);
				return false;
			}
		}

		//
		// now write out the combined trust store to a (temporary) binary file
		// in JKS format. If this fails, the configuration fails.
		//
		File combinedFile = null;
		try {
			// This temp file becomes javax.net.ssl.trustStore below, stored with the certificate
			// password.
			combinedFile = File.createTempFile("switch_credential", ".der");
			try (FileOutputStream fos = new FileOutputStream(combinedFile)) {
				truststore.store(fos, configuredTlsInfo.getCertificatePassword().toCharArray());
			}
		} catch (Exception e) {
			_log.fatal("Above error trying to write out the combined trust store file.");
			return false;
		}
		//
		// THE 'COMBINED FILE' CAN BE USED ... running with it.
		//
		_log.debug("Using newly-created Combined Trust Store File at " + combinedFile.getAbsolutePath());

		//
		// relax the server-name checking: only the configured switch hosts
		// plus localhost are accepted. This is done thru a call to HttpsURLConnection.
		String switchIp1 = listConfiguredSwitches.get(0).getHost();
		String switchIp2;
		if (listConfiguredSwitches.size() < 2) {
			switchIp2 = null;
		} else {
			switchIp2 = listConfiguredSwitches.get(1).getHost();
		}
		final String switchIp_1 = switchIp1;
		final String switchIp_2 = switchIp2;
		// Sets the process-wide default verifier for HttpsURLConnection. Host names must equal
		// "localhost" or a switch host exactly, with case-sensitive String.equals.
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession sslSession) {
				if (hostname.equals("localhost") || hostname.equals(switchIp_1))
					return true;
				if (switchIp_2 != null) {
					if (hostname.equals(switchIp_2)) {
						return true;
					}
				}
				return false;
			}
		});

		// set the various credential / store info .. 
		// and properties
		System.setProperty("javax.net.ssl.keyStore", configuredTlsInfo.getPrivateKeyFile());
		System.setProperty("javax.net.ssl.keyStoreType", ks.getType());
		System.setProperty("javax.net.ssl.keyStorePassword", configuredTlsInfo.getPrivateKeyPassword());
		//
		System.setProperty("javax.net.ssl.trustStore", combinedFile.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", configuredTlsInfo.getCertificatePassword());
		//
		if (configuredTlsInfo.isTurnOnSSLDebugging()) {
			System.setProperty("javax.net.debug", "ssl");
		}
		//
		SSLContext localContext = null;
		try {
			KeyManagerFactory myKmf = KeyManagerFactory.getInstance("SunX509");
			myKmf.init(ks, configuredTlsInfo.getPrivateKeyPassword().toCharArray());
			TrustManagerFactory myTmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
			myTmf.init(truststore);
			localContext = SSLContext.getInstance("TLS");
			localContext.init(myKmf.getKeyManagers(), myTmf.getTrustManagers(), null);
			// Replaces the JVM default SSLContext, not just the factories kept here.
			SSLContext.setDefault(localContext);
		} catch (Exception e) {
			_log.fatal(e.toString());
			_log.fatal("Above error building KeyMgr, TrustMgr and SSLContext.");
			return false;
		}

		SSLServerSocketFactory sf = localContext.getServerSocketFactory();
		SSLSocketFactory cf = localContext.getSocketFactory();
		//
		// make available for others to use
		synchronized (_lockFlag) {
			_ssf = sf;
			_csf = cf;
		}
		return true;
	}

	/**
	 * Returns null until a configuration has succeeded.
	 */
	public static synchronized SSLServerSocketFactory getSSLServerSocketFactory() {
		SSLServerSocketFactory temp;
		synchronized (_lockFlag) {
			if (_ssf == null) {
				temp = null;
			} else {
				temp = _ssf;
			}
		}
		return temp;
	}

	public static synchronized SSLSocketFactory getSSLSocketFactory() {
		SSLSocketFactory temp;
		synchronized (_lockFlag) {
			if (_csf == null) {
				temp = null;
			} else {
				temp = _csf;
			}
		}
		return temp;
	}

	/**
	 * Any exception while logging, such as a null address on an unconnected socket, is swallowed
	 * so the caller never sees it.
	 */
	public static void logSSLSocketInfo(SSLSocket s, String nameOrInfo) {
		try {
			_log.info("Socket Info for Socket-> " + nameOrInfo);
			_log.info("   Socket class: " + s.getClass());
			_log.info("   Remote address = " + s.getInetAddress().toString());
			_log.info("   Remote port = " + s.getPort());
			_log.info("   Local socket address = " + s.getLocalSocketAddress().toString());
			_log.info("   Local address = " + s.getLocalAddress().toString());
			_log.info("   Local port = " + s.getLocalPort());
			_log.info("   Need client authentication = " + s.getNeedClientAuth());
			_log.info("--- end socket info ---");
		} catch (Exception e) {
		}
	}

	public static void logSocketInfo(Socket s, String nameOrInfo) {
		try {
			_log.info("Socket Info for Socket-> " + nameOrInfo);
			_log.info("   Socket class: " + s.getClass());
			_log.info("   Remote address = " + s.getInetAddress().toString());
			_log.info("   Remote port = " + s.getPort());
			_log.info("   Local socket address = " + s.getLocalSocketAddress().toString());
			_log.info("   Local address = " + s.getLocalAddress().toString());
			_log.info("   Local port = " + s.getLocalPort());
			_log.info("--- end socket info ---");
		} catch (Exception e) {
		}
	}
}
