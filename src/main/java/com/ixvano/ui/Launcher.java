/*
 * Reads command-line arguments into a launch type and an application class name, creates that
 * class and starts it as the single current application. The class must implement IApplication,
 * and only an MApplication may use the LAUNCHED_AS_CONCIERGE type. Any exception during launch is
 * printed and the process exits with -1.
 */
package com.ixvano.ui;

class Launcher {
	static IApplication	currentApp;
	static int		launchType;
	static Throwable	exception;
	private static final int DEFAULT_LAUNCH_TYPE = 0;

	/**
	 * The app and type go into the static fields before app.start() runs, so both are already set
	 * during startup; a second call while currentApp is set throws.
	 */
	static void start(IApplication app, int type) {
		if (currentApp != null) {
			throw new com.ixvano.lang.IllegalStateException();
		}
		currentApp = app;
		launchType = type;
		app.start();
	}

	public static void main(String[] args) throws Throwable {
		int launchType = DEFAULT_LAUNCH_TYPE;
		try {
			Class appClass = null;
			// "-t" consumes the next argument as a digit 0 to 6. The first other argument names
			// the class and ends parsing, so "-t 3 a.App x" gives type 3 and class a.App and
			// ignores x.
			for (int i = 0; i < args.length; i++) {
				if ("-t".equals(args[i])) {
					String type = args[++i];
					if ("0".equals(type)) {
						launchType = 0;
					} else if ("1".equals(type)) {
						launchType = 1;
					} else if ("2".equals(type)) {
						launchType = 2;
					} else if ("3".equals(type)) {
						launchType = 3;
					} else if ("4".equals(type)) {
						launchType = 4;
					} else if ("5".equals(type)) {
						launchType = 5;
					} else if ("6".equals(type)) {
						launchType = 6;
					} else {
						throw new RuntimeException("unknown launch type");
					}
					continue;
				}
				appClass = Class.forName(args[i].trim());
				break;
			}
			Object app = appClass.newInstance();
			if (!(app instanceof IApplication)) {
				throw new RuntimeException("must be IApplication class");
			}
			if (!(app instanceof MApplication)) {
				if (launchType == IApplication.LAUNCHED_AS_CONCIERGE) {
					throw new RuntimeException("must be MApplication");
				}
			}
			start((IApplication)app, launchType);
		} catch (Exception e) {
			// Prints the static exception if one was stored, otherwise the caught exception's
			// stack trace.
			if (exception != null) {
				System.err.println(exception);
			} else {
				e.printStackTrace();
			}
			IApplication.exit(-1);
		}
	}
}
