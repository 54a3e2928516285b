/*
 * Static helpers that check configured IPv4 address and port strings and ask the operating system
 * for a free local port, logging each outcome through log4j.
 */
package com.nexus.andromeda.config;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class ConfigUtils {
	private static Logger log = Logger.getLogger(ConfigUtils.class);

	public static boolean isValidIPv4Addr (String ipStr) {
		boolean isIPv4 = false;
		log.debug("Validating switch IP address: " + ipStr);
		try {
			InetAddress inet = InetAddress.getByName(ipStr.trim());
			if (inet.getHostAddress().equals(ipStr) && inet instanceof Inet4Address) {
				log.debug("Local IP Address validation successful: " + ipStr);
				isIPv4 = true;
			}
		} catch (UnknownHostException e) {
			log.error("Invalid local IP address configured: " + ipStr);
			isIPv4 = false;
		}
		return isIPv4;
	}

	public static boolean isValidPort(String portStr) {
		boolean isInt = false;
		// The minus check trims the string but parseInt does not, so " 80" passes this test,
		// throws NumberFormatException and is rejected.
		if (null != portStr && 0 != portStr.length() && !portStr.trim().startsWith("-", 0)) {
			try {
				int port = Integer.parseInt(portStr);
				// The accepted range is 0 to 65535 inclusive, so "0" is valid and "70000" is not.
				if (port < 0 || port > 65535) {
					log.error("Port configured is out of standard range: " + portStr);
					return false;
				}
				log.debug("Local port validation successful: " + portStr);
				isInt = true;
			} catch (NumberFormatException e) {
			    isInt = false;
				log.error("Invalid local port configured: " + portStr);
			} catch (NullPointerException e) {
				isInt = false;
				log.error("Invalid local port configured: " + portStr);
			}
		} else {
			log.error("Invalid local port configured: " + portStr);
			return false;
		}
		return isInt;
	}

	/***
	 * Get next local port
	 * 
	 * @return a free local port, or 0 if none could be selected
	 */
	public static int getNextLocalPort() {
		int localPort = 0;
		ServerSocket servSocket = null;
		try {
			// Port 0 asks the operating system for any free port, which getLocalPort then reports.
			servSocket = new ServerSocket(0);
			servSocket.setReuseAddress(true);
			localPort = servSocket.getLocalPort();
			log.debug("Selecting the next local port: " + localPort);
			try {
				servSocket.close();
			} catch (IOException e) {
				log.error("Local port selection failed, returning: " + localPort);
			}
		} catch (IOException e) {
			log.error("Local port selection failed, returning: " + localPort);
			e.printStackTrace();
		} finally {
			// This also closes the socket when setReuseAddress or getLocalPort throws before the
			// inner close is reached.
			if (servSocket != null) {
				try {
					servSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return localPort;
	}

}
