/*
 * Exception-handler context element that, only on API 26 and 27, forwards an exception to the
 * platform's uncaught-exception pre-handler for the current thread. The reflective lookup of
 * Thread's static getUncaughtExceptionPreHandler runs once, and its outcome is cached in
 * _preHandler.
 */
package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import async.ExceptionHandler;
import execution.ContextElement;
import execution.ExecutionContext;

public final class ThreadExceptionHandler extends ContextElement implements ExceptionHandler {

	/**
	 * Holding this means the lookup has not run yet; afterwards the field holds the Method, or
	 * null if it was unavailable, so a failed lookup is not retried.
	 */
	private volatile Object _preHandler = this;

	@Override
	public void uncaughtException(ExecutionContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
		Method method;
		if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			Object preHandler = _preHandler;
			if (preHandler != this) {
				method = (Method) preHandler;
			} else {
				try {
					method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
					method = Modifier.isPublic(method.getModifiers()) ? method : null;
					method = (method != null) && Modifier.isStatic(method.getModifiers()) ? method : null;
				} catch (Throwable ignored) {
					method = null;
				}
				_preHandler = method;
			}
		} else {
			return;
		}
		// The method is static, so it is invoked with a null receiver.
		Object result = method == null ? null : method.invoke(null);
		Thread.UncaughtExceptionHandler preHandler = result instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) result : null;
		if (preHandler != null) {
			preHandler.uncaughtException(Thread.currentThread(), exception);
		}
	}

	public ThreadExceptionHandler() {
		super(ExceptionHandler.Key.INSTANCE);
	}
}
