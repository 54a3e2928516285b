package com.nexus.andromeda.tl;

import com.nexus.andromeda.management.SystemNotifier;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.jboss.logging.NDC;
import org.springframework.util.StringUtils;

/**
 * A deferred call to a named method on a fresh instance of a named class, looked up by reflection
 * when execute runs.
 */
public class Task {
	private static final Logger logger = Logger.getLogger(Task.class);
	private String className = null;
	private String methodName = null;
	private String threadName = null;
	private String requestId = null;
	private boolean insertSwitchInfo = false;
	private Object[] params; // parameter value
	private Class[] argTypes;
	private TLSwitchInfo switchInfo = null;

	public Task() {

	}

	/**
	 * Shallow copy. The params and argTypes arrays are shared with the source task until execute
	 * replaces them.
	 */
	public Task(Task t) {
		this.className = t.className;
		this.methodName = t.methodName;
		this.threadName = t.threadName;
		this.requestId = t.requestId;
		this.insertSwitchInfo = t.insertSwitchInfo;
		this.params = t.params;
		this.argTypes = t.argTypes;
		this.switchInfo = t.switchInfo;
	}

	/**
	 * Initialize Task object with class and method; argument types are taken from the runtime classes of the
	 * parameters.
	 * 
	 * @param addSwitchInfoAsFirstParam
	 *            pass the switch info as the first argument of the method
	 * @param threadName
	 * @param requestId
	 * @param className
	 * @param method
	 * @param param
	 */
	public Task(boolean addSwitchInfoAsFirstParam, String threadName, String requestId, String className, String method,
			Object... param) {
		
		this.className = className;
		this.methodName = method;
		this.params = param;
		this.threadName = threadName;
		this.requestId = requestId;
		this.insertSwitchInfo = addSwitchInfoAsFirstParam;
		
		// Types come from the runtime classes and must match the declared parameters exactly.
		// Passing 5 gives Integer.class, so a method taking int is not found. A null parameter
		// throws NullPointerException here.
		argTypes = new Class[params.length];
		for (int i = 0; i < params.length; i++) {
			argTypes[i] = params[i].getClass();
		}
	}

	public Task(String threadName, String requestId, String className, String method, Object... param) {

		this(false, threadName, requestId, className, method, param);
	}

	public TLSwitchInfo getSwitchInfo() {
		return switchInfo;
	}

	public void setSwitchInfo(TLSwitchInfo switchInfo) {
		this.switchInfo = switchInfo;
	}

	/**
	 * Invokes the configured method on a new instance of the configured class.
	 */
	public void execute() {
		
		// Returns before NDC.push, so nothing needs popping on this path.
		if (SystemNotifier.areWeDoingSystemShutdown()) {
			logger.warn("Ignoring execute request because we are shutting down.");
			return; 
		}
		
		NDC.push(" : " + this.threadName + "--RequestId: " + this.requestId);
		Object result = null;

		if (!(StringUtils.hasText(className) && StringUtils.hasText(methodName))) {
			logger.warn("The class name and method name to execute cannnot be empty");
			NDC.pop();
			return;
		}

		// execute the method of a class
		try {
			logger.trace("The task is being executed for class: " + className + " and method: " + methodName);
			Class<?> c = Class.forName(className);
			// The switch info must be set by now, or getClass throws and the catch below logs it.
			// The target method's first parameter must be declared as that exact runtime class.
			if (insertSwitchInfo) {
				Object[] edit_params = new Object[this.params.length + 1];
				Class[] edit_argTypes = new Class[this.params.length + 1];
				edit_params[0] = this.switchInfo;
				edit_argTypes[0] = this.switchInfo.getClass();
				for (int i = 0; i < argTypes.length; i++) {
					edit_params[i+1] = params[i];
					edit_argTypes[i+1] = argTypes[i];
				}
				// params and argTypes are replaced on this task, so each further execute call
				// prepends one more switch info.
				params = null;
				argTypes = null;
				params = edit_params;
				argTypes = edit_argTypes;
			}
			Method method = c.getMethod(methodName, argTypes);
			method.getReturnType();
			// A new instance per call through the class's no-argument constructor. The return
			// value is not used.
			result = method.invoke(c.newInstance(), params);

			logger.trace("The task is executed successfully for class: " + className + " and method: " + methodName);
		} catch (Exception e) {
			// can throw ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
			// InvocationTargetException
			logger.warn("error in executing task in queue", e);
		}
		
		NDC.pop();
	}
}
