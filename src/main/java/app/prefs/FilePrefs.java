/*
 * Stores grouped preferences as Properties files, one .config/<name>.properties file per group
 * under the app's files directory. Each group name also has one cached Properties object. Every
 * read reloads the file into that object, and every write loads it, changes one key and stores the
 * whole group, so values live as text and are parsed on read. Read and write failures are reported
 * and become the caller's default or a skipped write.
 */
package app.prefs;

import android.content.Context;

import app.error.ErrorReporter;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class FilePrefs implements LongPrefs {
	/**
	 * Created on first use and reused by every later load, so file contents are merged into the
	 * cached set rather than replacing it.
	 */
	private Map<String, Properties> cache = new ConcurrentHashMap<>();

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
				ignored.printStackTrace();
			}
		}
	}

	private Properties getProperties(String name) {
		Properties properties = cache.get(name);
		if (properties == null) {
			properties = new Properties();
			cache.put(name, properties);
		}
		return properties;
	}

	private void putValue(Context context, String name, String key, Object val) {
		try {
			Properties properties = loadProperties(context, name);
			// String.valueOf stores 42L as "42", which getLong and getInt parse back.
			properties.put(key, String.valueOf(val));
			saveProperties(context, name, properties);
		} catch (Throwable throwable) {
			ErrorReporter.report(throwable);
		}
	}

	private Properties loadProperties(Context context, String name) {
		Properties properties = getProperties(name);
		// Properties.load adds or overwrites the keys found in the file but keeps cached keys the
		// file lacks.
		File file = new File(context.getFilesDir(), ".config/" + name + ".properties");
		if (file.exists()) {
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(file);
				properties.load(stream);
			} catch (IOException | IllegalArgumentException ignored) {
				ErrorReporter.log(ignored);
			} finally {
				closeQuietly(stream);
			}
		}
		return properties;
	}

	private void saveProperties(Context context, String name, Properties properties) {
		File file = new File(context.getFilesDir(), ".config/" + name + ".properties");
		FileOutputStream out = null;
		try {
			// Creates the .config directory and an empty file on the first write to a group.
			if (!file.exists()) {
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			// Writes the whole group each time, so the file mirrors the cached set.
			properties.store(out, "");
		} catch (IOException io) {
			io.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	@Override public void putLong(Context context, String name, String key, long value) {
		putValue(context, name, key, value);
	}

	@Override public long getLong(Context context, String name, String key, long def) {
		try {
			Properties properties = loadProperties(context, name);
			// A missing key parses def's own text, so def comes back. Text that is not a long
			// throws NumberFormatException, which is reported and also yields def.
			return Long.parseLong(properties.getProperty(key, String.valueOf(def)));
		} catch (Throwable throwable) {
			ErrorReporter.report(throwable);
			return def;
		}
	}

	/**
	 * A null value removes the key.
	 */
	@Override public void putString(Context context, String name, String key, String value) {
		if (value == null) {
			try {
				Properties properties = loadProperties(context, name);
				properties.remove(key);
				saveProperties(context, name, properties);
			} catch (Throwable throwable) {
				ErrorReporter.report(throwable);
			}
			return;
		}
		putValue(context, name, key, value);
	}

	@Override public String getString(Context context, String name, String key, String def) {
		try {
			return loadProperties(context, name).getProperty(key, def);
		} catch (Throwable throwable) {
			ErrorReporter.report(throwable);
			return def;
		}
	}

	@Override public void putInt(Context context, String name, String key, int value) {
		putValue(context, name, key, value);
	}

	/**
	 * A missing key or text that is no int yields def.
	 */
	@Override public int getInt(Context context, String name, String key, int def) {
		try {
			String text = loadProperties(context, name).getProperty(key);
			return text == null ? def : Integer.parseInt(text.trim());
		} catch (Throwable throwable) {
			ErrorReporter.log(throwable);
			return def;
		}
	}

	/**
	 * Empties the cached set and deletes the group's file.
	 */
	@Override public void clear(Context context, String name) {
		getProperties(name).clear();
		File file = new File(context.getFilesDir(), ".config/" + name + ".properties");
		// If deletion fails, the emptied set is written over the file instead, so a later load
		// finds no keys.
		if (file.exists() && !file.delete()) {
			saveProperties(context, name, getProperties(name));
		}
	}
}
