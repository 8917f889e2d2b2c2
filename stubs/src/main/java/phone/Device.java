/*
 * Stand-in for the phone's firmware, shared part: its settings (system properties
 * "phone.*", see the README), the application state, the event queue it posts to,
 * its clock for timers, and access to the runtime's own fields and exceptions.
 */
package phone;

import java.lang.reflect.Field;
import java.util.Timer;

public final class Device {
	public static final int ACTIVATED = 0;
	public static final int DEACTIVATED = 1;
	public static final int SLEEPING = 2;

	/** The application state that IApplication and PointingDeviceImpl read. */
	public static volatile int state = ACTIVATED;

	/** The clock of the timers, sounds and animations. */
	public static final Timer clock = new Timer("phone-clock", true);

	private Device() {
	}

	public static String setting(String key, String def) {
		return System.getProperty("phone." + key, def);
	}

	public static int setting(String key, int def) {
		return Integer.parseInt(setting(key, String.valueOf(def)));
	}

	/** Posts an event (type, param1, param2) to the queue that EventHandler reads. */
	public static void post(int type, int param1, int param2) {
		com.sun.cldc.io.j2me.events.Protocol.post(type, param1, param2);
	}

	/** A com.ixvano.ui.UIException with the given status. */
	public static RuntimeException uiException(int status, String msg) {
		try {
			return (RuntimeException) Class.forName("com.ixvano.ui.UIException")
					.getConstructor(int.class, String.class).newInstance(status, msg);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Reads a field of the runtime's object (or of its class, when obj is a Class). */
	public static Object get(Object obj, String name) {
		try {
			if (obj instanceof Class) {
				return field((Class<?>) obj, name).get(null);
			}
			return field(obj.getClass(), name).get(obj);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void set(Object obj, String name, Object value) {
		try {
			if (obj instanceof Class) {
				field((Class<?>) obj, name).set(null, value);
			} else {
				field(obj.getClass(), name).set(obj, value);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Class<?> runtimeClass(String name) {
		try {
			return Class.forName("com.ixvano." + name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
