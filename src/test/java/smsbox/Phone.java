package smsbox;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletTimer;

// SmsBox started from its JAD in MicroEmulator, in-process as Headless does; its classes are reached through the MIDlet's class loader
final class Phone
{
	/**
	 * Raw key codes given to keyPressed. FIRE and LEFT_SOFT select, and RIGHT_SOFT goes back.
	 */
	static final int FIRE = -26, LEFT_SOFT = -1, RIGHT_SOFT = -4, UP = -59, DOWN = -60, LEFT = -61, RIGHT = -62;

	private static ClassLoader loader;

	// starts SmsBox, after ending the one a test before left running
	static void start(String jad)
	{
		// A MIDlet left by an earlier test is ended first: it is shown again and asked to exit.
		if (loader != null && running())
		{
			call(display(), "show", get(type("box.SmsBox"), "instance"));
			set(get(display(), "view"), "exitRequested", true);
			waitFor(() -> !running());
		}
		// Runs only while Headless.main starts the MIDlet; it is interrupted as soon as main
		// returns.
		Thread watchdog = new Thread(Phone::wakeTimers);
		watchdog.setDaemon(true);
		watchdog.start();
		Headless.main(new String[] { "--quiet", "--device", "siemens/device.xml", "--appclasspath",
			"target/SmsBox-stubs.jar" + File.pathSeparator + "target/test-classes", jad });
		watchdog.interrupt();
		// Marks this run; running() compares the current MIDlet's loader with it.
		loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		waitFor(() -> state() == 1);
	}

	// MicroEmulator's MIDletTimer can miss the wake-up of a task scheduled as the timer starts, then waits
	// with no timeout: the splash's timers are such; until SmsBox is up, every timer is woken now and then
	private static void wakeTimers()
	{
		while (!Thread.interrupted())
		{
			try
			{
				// toArray copies each map before the loop. A change made during the copy is caught
				// below.
				for (Object timers : ((Map<?, ?>) get(MIDletTimer.class, "midlets")).values().toArray())
					for (Object timer : ((Map<?, ?>) timers).keySet().toArray())
					{
						Object tasks = get(timer, "tasks");
						synchronized (tasks)
						{
							tasks.notifyAll();
						}
					}
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				return;
			}
			catch (RuntimeException e)
			{
				// the emulator changed the map as it was read
			}
		}
	}

	static boolean running()
	{
		return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader() == loader;
	}

	static Class<?> type(String name)
	{
		try
		{
			return Class.forName(name, true, loader);
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	// a field of an object, or a static one of a class
	static Object get(Object target, String name)
	{
		// Walks up the superclasses, since fields such as screens are declared in ScreenManager.
		// The first match by name wins.
		for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name))
					return invoke(() -> open(f).get(target));
		throw new AssertionError("no field " + name);
	}

	static void set(Object target, String name, Object value)
	{
		// Unlike get, this takes no Class, so it sets instance fields only.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name))
				{
					invoke(() -> { open(f).set(target, value); return null; });
					return;
				}
		throw new AssertionError("no field " + name);
	}

	static Object call(Object target, String name, Object... args)
	{
		for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length)
					return invoke(() -> open(m).invoke(target, args));
		throw new AssertionError("no method " + name);
	}

	static Object create(String type, Object... args)
	{
		for (Constructor<?> c : type(type).getDeclaredConstructors())
			if (c.getParameterCount() == args.length)
				return invoke(() -> open(c).newInstance(args));
		throw new AssertionError("no constructor of " + type);
	}

	static Object display()
	{
		return get(type("box.BoxDisplay"), "instance");
	}

	static int state()
	{
		return ((Number) get(display(), "state")).intValue();
	}

	// the focused screen of the main display
	static Object focused()
	{
		return call(display(), "current");
	}

	static String focusedText()
	{
		return (String) get(focused(), "text");
	}

	// the texts of the screens the display shows now
	static Vector<String> texts()
	{
		Vector<String> texts = new Vector<String>();
		for (Object screen : (Vector<?>) get(display(), "screens"))
			if (screen.getClass().getSimpleName().matches("TextItem|MarqueeText|WrappedText"))
				texts.add((String) get(screen, "text"));
		return texts;
	}

	static DisplayAccess access()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	// presses each key once, when the display has taken the one before
	static void press(int... keys)
	{
		Object view = get(display(), "view");
		for (int key : keys)
		{
			set(view, "heldKeys", 0);
			access().keyPressed(key);
			access().keyReleased(key);
			waitFor(() -> (Integer) get(view, "heldKeys") != 0 && (Integer) get(view, "pendingKeys") == 0);
			// Waits for any setState holding the display lock to finish.
			synchronized (display())
			{
				// the update that took the key is over
			}
		}
	}

	// the form now shown
	static Form form()
	{
		waitFor(() -> access().getCurrent() instanceof Form);
		return (Form) access().getCurrent();
	}

	// gives the form now shown the command with that label
	static void command(String label)
	{
		Form form = form();
		for (Object c : (Vector<?>) invoke(() -> open(Displayable.class.getDeclaredMethod("getCommands")).invoke(form)))
			if (((Command) c).getLabel().equals(label))
				access().commandAction((Command) c, form);
	}

	// number and text of the last message the SMS service took
	static String[] lastSms()
	{
		Vector<?> sent = (Vector<?>) get(type("com.siemens.mp.gsm.SMS"), "sent");
		// null when nothing was sent. The list is static, so it also holds messages from earlier
		// tests.
		return sent.isEmpty() ? null : (String[]) sent.lastElement();
	}

	static void waitFor(BooleanSupplier condition)
	{
		// At most 100 pauses of 50 ms, about 5 seconds, before failing.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			pause(50);
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void pause(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}

	private interface Reflective
	{
		Object run() throws Exception;
	}

	private static Object invoke(Reflective action)
	{
		try
		{
			return action.run();
		}
		catch (Exception e)
		{
			// Every reflection failure becomes an AssertionError, including an exception thrown by
			// the called code; StartTest.decodes relies on that.
			throw new AssertionError(e);
		}
	}

	private static <T extends AccessibleObject> T open(T member)
	{
		member.setAccessible(true);
		return member;
	}
}
