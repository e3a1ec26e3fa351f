/*
 * Lets callers invoke methods of a target object by name: the constructor indexes the target's
 * public methods carrying the runtime-retained Command annotation, and invoke looks one up by name
 * and calls it reflectively.
 */
package com.landerel.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 命令执行器。
 * <p>
 * 创建执行器后，可通过方法名字符串调用方法。
 * 
 * 
 */
public class CommandExecutor {

	/**
	 * 命令方法注解。
	 * <p>
	 * 只有加了此注解的方法才可以通过{@code CommandExecutor}进行调用。
	 * 
	 * <pre>
	 * class TargetObject {
	 * 	{@code @Command}
	 * 	public String sayHello() {
	 * 		return "hello";
	 * 	}
	 * }
	 * </pre>
	 * 
	 * 
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public static @interface Command {

	}

	private HashMap<String, Method> mExtraMethods;

	private Object mTargetObject;

	/**
	 * @param targetObject
	 *            目标对象。
	 */
	public CommandExecutor(Object targetObject) {
		mTargetObject = targetObject;
		Class<?> clazz = targetObject.getClass();
		Method[] methods = clazz.getMethods();
		if (methods != null) {
			mExtraMethods = new HashMap<String, Method>();
			// getMethods includes inherited public methods, so annotated public methods of
			// superclasses are indexed too; non-public ones are not.
			for (Method method : methods) {
				if (method.isAnnotationPresent(Command.class)) {
					// The name is the only key, so overloaded command methods are rejected when
					// the executor is built.
					if (mExtraMethods.containsKey(method.getName())) {
						// 不应该出现同名的以Command注解的方法。
						throw new RuntimeException(
								"find more than one command methods with the same name: "
										+ method.getName());
					}
					mExtraMethods.put(method.getName(), method);
				}
			}
		}
	}

	/**
	 * 通过方法名调用方法。
	 * 
	 * @param command
	 *            方法名称。
	 * @param args
	 *            方法参数。
	 * @return 返回该方法执行结果。
	 * @throws InvocationTargetException
	 * @throws InvocationException
	 */
	public Object invoke(String command, Object... args)
			throws InvocationException, InvocationTargetException {
		Method method = mExtraMethods.get(command);
		if (method == null) {
			// Unknown names fail here; an exception thrown by the command itself arrives wrapped
			// in InvocationTargetException.
			throw new InvocationException(command + " not found");
		} else {
			try {
				method.setAccessible(true);
				// args must match the method's parameters; the result is boxed, and a void command
				// returns null.
				return method.invoke(mTargetObject, args);
			} catch (IllegalAccessException e) {
				throw new InvocationException(e);
			}
		}
	}

	public class InvocationException extends Exception {
		private static final long serialVersionUID = 7689802327736091185L;

		public InvocationException(String detailMessage) {
			super(detailMessage);
		}

		public InvocationException(Throwable throwable) {
			super(throwable);
		}
	}

}
