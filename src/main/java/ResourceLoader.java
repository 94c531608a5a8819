/*
 * Loads resources for a MIDlet, either directly from the JAR or from packed ".cat" archives, and
 * saves byte blobs in record stores. init must run first: it reads a text index of "name size"
 * lines, then loadIndex builds a table of hash and size pairs for each archive. Size lookups and
 * stream opening try the plain resource first, then fall back to findEntry's hash match and
 * openPackedStream's skip into the archive. The scratch buffer is shared by loadIndex and
 * loadShorts.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

final class ResourceLoader {
	private static String indexText = "";
	private static String[] catNames;
	/**
	 * One row per archive; even slots hold name hashes and odd slots hold entry sizes, so entry
	 * indices are always even.
	 */
	private static int[][] catTable;
	private static MIDlet midlet;
	private static byte[] scratch;

	public static void init(MIDlet owner) {
		midlet = owner;
		// Six bytes is the largest single read: one archive table entry.
		scratch = new byte[6];
		try {
			InputStream in = midlet.getClass().getResourceAsStream("/flen.txt");
			int capacity = 256;
			int count = 0;
			StringBuffer sb = new StringBuffer(capacity);
			int read;
			while ((read = in.read()) >= 0) {
				if (count > capacity) {
					capacity += 64;
					sb.ensureCapacity(capacity);
				}
				sb.append((char) read);
				++count;
			}
			indexText = sb.toString();
			in.close();
		} catch (Exception e) {
		}
		// Must follow the index read; if that read failed, indexText stays empty and both arrays
		// get length zero.
		loadIndex();
	}

	// Index lines are "<name> <size>"; packed entries are looked up by hash
	public static int findSize(String name) {
		int pos = 0;
		int end;
		do {
			// Matches case-insensitively and only on an equal length; continue jumps to the loop
			// condition, which advances to the next line.
			if ((end = indexText.indexOf(' ', pos)) <= 0 || name.length() != end - pos || !name.regionMatches(true, 0, indexText, pos, end - pos)) {
				continue;
			}
			pos = end + 1;
			// The -1 drops the character before '\n', so a line such as "a.png 120\r\n" yields
			// "120".
			end = indexText.indexOf('\n', pos) - 1;
			return Integer.parseInt(indexText.substring(pos, end));
		} while ((pos = indexText.indexOf('\n', pos) + 1) > 0);
		int encoded;
		if ((encoded = findEntry(name)) >= 0) {
			// High bits select the archive; the low bits give the even hash slot, and +1 gives its
			// size.
			return catTable[encoded >> 16][(encoded & 0xFFFF) + 1];
		}
		return -1;
	}

	public static Image loadImage(String name) {
		Image img = null;
		try {
			img = Image.createImage(name);
		} catch (Exception e) {
			byte[] data;
			int length;
			if ((length = findSize(name)) > 0 && (data = readBytes(name, length)) != null) {
				img = Image.createImage(data, 0, length);
			}
		}
		return img;
	}

	public static byte[] readBytes(String name, int length) {
		byte[] out = null;
		InputStream in;
		if ((in = openStream(name)) != null) {
			out = new byte[length];
			readFully(in, out, 0, length);
			closeQuietly(in);
		}
		return out;
	}

	public static byte[] loadBytes(String name) {
		byte[] data = null;
		int length;
		if ((length = findSize(name)) > 0) {
			data = readBytes(name, length);
		}
		return data;
	}

	public static short[] loadShorts(String name) {
		short[] out = null;
		InputStream in;
		if ((in = openStream(name)) != null) {
			int length;
			// A missing size (-1) gives an empty array; an odd byte count drops the last byte, so
			// 9 bytes become 4 shorts.
			out = new short[Math.max(length = findSize(name), 0) >> 1];
			for (int i = 0; i < length >> 1; ++i) {
				readFully(in, scratch, 0, 2);
				// Little-endian: bytes 0x34, 0x12 give 0x1234.
				out[i] = (short) ((scratch[0] & 255) | ((scratch[1] & 255) << 8));
			}
			closeQuietly(in);
		}
		return out;
	}

	public static byte[] readRecord(String name) {
		RecordStore store = null;
		byte[] data = null;
		try {
			// Only the first record the enumeration returns is read; a missing store throws, and
			// null is returned.
			int id = (store = RecordStore.openRecordStore(name, false)).enumerateRecords(null, null, false).nextRecordId();
			data = store.getRecord(id);
		} catch (Exception e) {
		}
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
		return data;
	}

	public static boolean writeRecord(String name, byte[] data, int length) {
		RecordStore store = null;
		boolean ok = true;
		try {
			// Deleting first leaves the store holding just this record; a missing store is
			// ignored.
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
		try {
			(store = RecordStore.openRecordStore(name, true)).addRecord(data, 0, length);
		} catch (Exception e) {
			ok = false;
		}
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
				ok = false;
			}
		}
		return ok;
	}

	private static void readFully(InputStream in, byte[] out, int offset, int length) {
		try {
			int read;
			// Stops at end of stream, so a short stream leaves the rest of the buffer unfilled.
			while (length > 0 && (read = in.read(out, offset, length)) >= 0) {
				offset += read;
				length -= read;
			}
		} catch (Exception e) {
		}
	}

	private static InputStream openStream(String name) {
		InputStream in = null;
		try {
			in = midlet.getClass().getResourceAsStream(name);
		} catch (Exception e) {
		}
		if (in == null) {
			in = openPackedStream(name);
		}
		return in;
	}

	private static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (Exception e) {
		}
	}

	// First pass counts the .cat archives, second pass reads their (hash, size) entry tables
	private static void loadIndex() {
		String marker = ".cat";
		for (int pass = 0; pass < 2; ++pass) {
			int count = 0;
			int pos = 0;
			int end;
			do {
				// A line counts as an archive when the name before the space ends in ".cat", in
				// any case.
				if ((end = indexText.indexOf(' ', pos)) <= 0 || !marker.regionMatches(true, 0, indexText, end - 4, 4)) {
					continue;
				}
				if (pass == 1) {
					catNames[count] = indexText.substring(pos, end);
					try {
						InputStream in;
						readFully(in = midlet.getClass().getResourceAsStream(catNames[count]), scratch, 0, 4);
						if (scratch[0] == 68 && scratch[1] == 33) {
							// The third and fourth header bytes are a little-endian entry count,
							// doubled for the hash and size slots; on a header mismatch this row
							// stays null.
							catTable[count] = new int[((scratch[2] & 255) | ((scratch[3] & 255) << 8)) << 1];
							for (int i = 0; i < catTable[count].length >> 1; ++i) {
								readFully(in, scratch, 0, 6);
								// Each entry is a 4-byte little-endian hash followed by a 2-byte
								// size.
								catTable[count][(i << 1)] = (scratch[0] & 255) | ((scratch[1] & 255) << 8) | ((scratch[2] & 255) << 16) | ((scratch[3] & 255) << 24);
								catTable[count][(i << 1) + 1] = (scratch[4] & 255) | ((scratch[5] & 255) << 8);
							}
						}
						in.close();
					} catch (Exception e) {
					}
				}
				// Both passes count the same lines, so pass 1 indices fit the arrays sized in pass
				// 0.
				++count;
			} while ((pos = indexText.indexOf('\n', pos) + 1) > 0);
			if (pass == 0) {
				catNames = new String[count];
				catTable = new int[count][];
			}
		}
	}

	// Opens the archive and skips the header, entry table and all preceding entries
	private static InputStream openPackedStream(String name) {
		InputStream in = null;
		int encoded;
		if ((encoded = findEntry(name)) >= 0) {
			int entry = encoded & 0xFFFF;
			int archive = encoded >> 16;
			try {
				in = midlet.getClass().getResourceAsStream(catNames[archive]);
				// Four header bytes plus six per entry; the table has two ints per entry, so 10
				// entries give 4 + 20 * 3 = 64.
				int skip = 4 + catTable[archive].length * 3;
				for (int i = 0; i < entry; i += 2) {
					skip += catTable[archive][i + 1];
				}
				int skipped;
				// skip may skip fewer bytes than asked for, so it repeats until the whole offset
				// is consumed.
				while (skip > 0 && (skipped = (int) in.skip(skip)) >= 0) {
					skip -= skipped;
				}
			} catch (Exception e) {
			}
		}
		return in;
	}

	// Hashes the name without its leading character; returns archive << 16 | table index
	private static int findEntry(String name) {
		int hash = 5381;
		for (int i = 1; i < name.length(); ++i) {
			// Wraps on int overflow, matching the stored 32-bit hashes; for "/ab": 5381*33+97 =
			// 177670, then 177670*33+98 = 5863208.
			hash = hash * 33 + name.charAt(i);
		}
		for (int c = 0; c < catTable.length; ++c) {
			for (int e = 0; e < catTable[c].length; e += 2) {
				if (catTable[c][e] == hash) {
					// The first match wins, scanning archives in index order.
					return (c << 16) | e;
				}
			}
		}
		return -1;
	}
}
