package com.nexus.andromeda.management;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

//The client, which we run outside the java process
//================================================
public class JavaJMXClient {

	/**
	 * Arguments are a port, then operations split on '&' and their arguments on ':', e.g. "9999"
	 * "showMacUsingVlanId:100&showLogicalSwitch". It always connects to localhost and prints
	 * "null" if any step fails.
	 */
	public static void main(String[] args) {
		JMXConnector jmxConnector = null;
		String retval = "";

		if (args == null || args.length < 2) {
			System.out
					.println("The usage is: java JavaJMXClient "
							+ " portNumber methodName1:arg1:arg2&methodName2");
		} else {
			try {

				// use the localhost
				String strPort = args[0];
				int port = (int) Integer.parseInt(strPort);
				String param = args[1];
				String host = "localhost";
				retval = connectToAndromeda(host, port, param);
				System.out.println(retval);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (jmxConnector != null) {
						jmxConnector.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String connectToAndromeda(String host, int port, String param) {
		JMXConnector jmxConnector = null;
		String retval = "";
		try {
			JMXServiceURL serviceUrl = new JMXServiceURL(
					"service:jmx:rmi:///jndi/rmi://" + host + ":" + port
							+ "/jmxrmi");

			Map<String, String[]> env = new HashMap<String, String[]>();

			// set the user name and password from the env vars
			String jmx_user = System.getenv("OVSDB_JMXUSER");
			String jmx_pass = System.getenv("OVSDB_JMXPASS");

			// Both variables must be set for credentials to be sent. Otherwise the connection is
			// attempted without any.
			if (jmx_user != null && jmx_pass != null) {
				String[] credentials = new String[] { jmx_user, jmx_pass };
				env.put("jmx.remote.credentials", credentials);
			}

			// establish connection to connector server
			jmxConnector = JMXConnectorFactory.connect(serviceUrl, env);

			// After creating the JMXConnector, retrieve
			// the MBeanServerConnection from it
			MBeanServerConnection mbeanConn = jmxConnector
					.getMBeanServerConnection();

			// First construct the object for the first MBean com.nexus
			ObjectName name1 = new ObjectName(
					"com.nexus.andromeda.management:type=AndromedaControl");

			// now call it with the same interface as what is in the MBean!
			String[] ops = param.split("&");

			// split never returns null. Only a string made of '&' alone gives zero operations,
			// since trailing empty strings are dropped.
			if (ops == null || ops.length == 0) {
				System.out.println("connectToAndromeda ERROR: Illegal param >"
						+ param + "<");
			} else {

				boolean isFirst = true;

				for (String str : ops) {
					if (isFirst != true) {
						retval = retval + "\n";
					}
					isFirst = false;

					// Results are joined with newlines in order. An exception in any operation
					// discards all results, and null is returned.
					retval += invokeOperation(str, name1, mbeanConn);
				}
			}
		} catch (Exception e) {
			System.out.println("Error in connectToAndromeda:");
			e.printStackTrace();
			retval = null;
		} finally {
			try {
				if (jmxConnector != null) {
					jmxConnector.close();
				}
			} catch (IOException e) {
				System.out.println("Error(2) in connectToAndromeda:");
				e.printStackTrace();
			}
		}
		return retval;
	}

	private static String invokeOperation(String str, ObjectName name1,
			MBeanServerConnection mbeanConn) throws InstanceNotFoundException,
			MBeanException, ReflectionException, IOException {

		// Arguments cannot contain '&', and only a second argument may contain ':' (the switch
		// host:port of generateSystemEvent). All are sent as java.lang.String, except the first
		// argument of generateSystemEvent, which is sent as an int to reach its (int, String).
		String[] detailOp = str.split(":", 3);
		Object[] params  = null;
		String[] signature  = null;
		
		if (detailOp.length > 1) {
			// We have PARAMETERS

			int len = detailOp.length - 1;
			params = new Object[len];
			signature = new String[len];
			for (int i = 0; i < len; i++) {
				params[i] = detailOp[i + 1];
				signature[i] = java.lang.String.class.getName();
				if (i == 0 && detailOp[0].equals("generateSystemEvent")) {
					params[i] = Integer.valueOf(detailOp[i + 1]);
					signature[i] = int.class.getName();
				}
			}
		}

		Object obj = mbeanConn.invoke(name1, detailOp[0], params, signature);
		String retval = "";
		// Non-String results, including those of void operations, come back as "".
		if (obj != null) {
			if (obj instanceof String) {
				retval = (String) obj;
			}
		}
		return retval;
	}

}
