/*
 * Keeps the five fastest (name, time) entries for each of two levels in one shared instance and
 * persists them in record 1 of the record store "captdefuser". The record holds the two entry
 * counts as ints, then the level 1 entries and then the level 2 entries, each as a UTF name
 * followed by an int time. The constructor loads and sorts the entries; addScore inserts and
 * re-sorts in memory, and only save writes them back. Lower times rank higher throughout.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreStore
{
	public String[] level1Names;
	public String[] level2Names;

	public int[] level1Times;
	public int[] level2Times;

	/**
	 * Entry counts for level 1 and level 2, written first in the record so load knows how many
	 * entries to read for each level.
	 */
	private byte level1Count = 0;
	private byte level2Count = 0;

	private static ScoreStore instance;

	/**
	 * Synchronized, so concurrent first calls still build only one instance; if loading throws,
	 * instance stays null and the next call tries again.
	 */
	public static final synchronized ScoreStore getInstance(MIDlet midlet) throws IOException, RecordStoreException
	{
		if (instance == null)
		{
			instance = new ScoreStore(midlet);
		}
		return instance;
	}

	private ScoreStore(MIDlet midlet) throws IOException, RecordStoreException
	{
		level1Names = new String[5];
		level2Names = new String[5];
		level1Times = new int[5];
		level2Times = new int[5];
		load();
	}

	private final synchronized void load() throws IOException, RecordStoreException
	{
		RecordStore store = null;
		byte[] data = null;
		ByteArrayInputStream baObj = null;
		DataInputStream diObj = null;

		try
		{
			store = RecordStore.openRecordStore("captdefuser", true);
			// Case first execution of the application.
			if (store.getNumRecords() == 0)
			{
				// On first run an empty record is added so that record 1 exists, because save
				// opens the store without creating it and overwrites record 1.
				store.addRecord(null, 0, 0);
				return;
			}

			data = store.getRecord(1);
			if (data != null)
			{
				baObj = new ByteArrayInputStream(data);
				diObj = new DataInputStream(baObj);

				level1Count = (byte) diObj.readInt();
				level2Count = (byte) diObj.readInt();
				byte level1Left = level1Count;
				byte level2Left = level2Count;
				byte index = 0;
				// Only five slots exist per level, so each stored count must not exceed five.
				while (level1Left-- > 0)
				{
					level1Names[index] = diObj.readUTF();
					level1Times[index] = diObj.readInt();
					++index;
				}
				index = 0;
				while (level2Left-- > 0)
				{
					level2Names[index] = diObj.readUTF();
					level2Times[index] = diObj.readInt();
					++index;
				}
				// Sorting the loaded time scores by ascending order.
				sortLevel1();
				sortLevel2();
			}
		}
		finally
		{
			if (diObj != null)
			{
				try
				{
					diObj.close();
				}
				catch (Exception e)
				{
				}
			}
			if (store != null)
			{
				try
				{
					store.closeRecordStore();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	private final void sortLevel1()
	{
		byte x = 0;
		// x counts the leading non-null names, stopping at 5; the sort relies on filled slots
		// running contiguously from index 0.
		while (level1Names[x] != null)
		{
			if (++x == 5)
			{
				break;
			}
		}
		// Exchange sort by ascending time that swaps names along with times; e.g. times 30, 12, 20
		// become 12, 20, 30.
		for (byte i = 0; i < x - 1; ++i)
		{
			for (byte j = (byte) (i + 1); j < x; ++j)
			{
				if (level1Times[j] < level1Times[i])
				{
					int timeSwap = level1Times[i];
					level1Times[i] = level1Times[j];
					level1Times[j] = timeSwap;
					String nameSwap = level1Names[i];
					level1Names[i] = level1Names[j];
					level1Names[j] = nameSwap;
				}
			}
		}
	}

	private final void sortLevel2()
	{
		byte x = 0;
		while (level2Names[x] != null)
		{
			if (++x == 5)
			{
				break;
			}
		}
		for (byte i = 0; i < x - 1; ++i)
		{
			for (byte j = (byte) (i + 1); j < x; ++j)
			{
				if (level2Times[j] < level2Times[i])
				{
					int timeSwap = level2Times[i];
					level2Times[i] = level2Times[j];
					level2Times[j] = timeSwap;
					String nameSwap = level2Names[i];
					level2Names[i] = level2Names[j];
					level2Names[j] = nameSwap;
				}
			}
		}
	}

	public final synchronized void save(boolean saveOptions) throws IOException, RecordStoreException
	{
		byte[] bytes = null;
		RecordStore store = null;
		ByteArrayOutputStream baObj = new ByteArrayOutputStream();
		DataOutputStream doObj = new DataOutputStream(baObj);
		try
		{
			doObj.writeInt(level1Count);
			doObj.writeInt(level2Count);

			byte x;

			// Level 1 entries first, then level 2, matching the order load() reads them.
			for (x = 0; x < 5; ++x)
			{
				// Null slots are skipped, so the counts written above must equal the number of
				// non-null names.
				if (level1Names[x] != null)
				{
					doObj.writeUTF(level1Names[x]);
					doObj.writeInt(level1Times[x]);
				}
			}
			for (x = 0; x < 5; ++x)
			{
				if (level2Names[x] != null)
				{
					doObj.writeUTF(level2Names[x]);
					doObj.writeInt(level2Times[x]);
				}
			}

			bytes = baObj.toByteArray();

			// Opened without create, so this relies on load having made the store and record 1.
			store = RecordStore.openRecordStore("captdefuser", false);
			store.setRecord(1, bytes, 0, bytes.length);
		}
		finally
		{
			try
			{
				doObj.close();
			}
			catch (Exception e)
			{
			}
			if (store != null)
			{
				try
				{
					store.closeRecordStore();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public final synchronized void addScore(String name, int time, int level)
	{
		if (level == 1)
		{
			insertScore(name, time, level1Names, level1Times, level);
		}
		else if (level == 2)
		{
			insertScore(name, time, level2Names, level2Times, level);
		}
	}

	public final synchronized void insertScore(String name, int time, String[] namesList, int[] timeList, int level)
	{
		boolean duplicate = false;

		byte x = 0;
		byte j;
		while (namesList[x] != null)
		{
			if (++x == 5)
			{
				break;
			}
		}

		if (level == 1)
		{
			sortLevel1();
		}
		else if (level == 2)
		{
			sortLevel2();
		}

		// With five entries, a new time replaces the last one only if it is strictly smaller; e.g.
		// a worst of 90 and a new 45 puts 45 in slot 4, and the sort below moves it up.
		byte index = x;
		if ((index == 5) && (time < timeList[4]))
		{
			namesList[4] = name;
			timeList[4] = time;
		}
		else if (index < 5)
		{
			// While slots are free, an entry with the same name and time as an existing one is not
			// added again.
			for (j = 0; j < 5; ++j)
			{
				if ((namesList[j] != null) && (namesList[j].equals(name)) && timeList[j] == time)
				{
					duplicate = true;
					break;
				}
			}
			if (!duplicate)
			{
				namesList[index] = name;
				timeList[index] = time;
			}
		}
		// Recounts and re-sorts so that the new entry takes its place and the count includes it.
		x = 0;
		while (namesList[x] != null)
		{
			if (++x == 5)
			{
				break;
			}
		}
		for (byte i = 0; i < x - 1; ++i)
		{
			for (j = (byte) (i + 1); j < x; ++j)
			{
				if (timeList[j] < timeList[i])
				{
					int timeSwap = timeList[i];
					timeList[i] = timeList[j];
					timeList[j] = timeSwap;
					String nameSwap = namesList[i];
					namesList[i] = namesList[j];
					namesList[j] = nameSwap;
				}
			}
		}
		setLevelLists(namesList, timeList, x, level);
	}

	public final void setLevelLists(String[] nameList, int[] timesList, byte count, int level)
	{
		if (level == 1)
		{
			// insertScore passes this level's own arrays, so in practice only the count changes.
			level1Names = nameList;
			level1Times = timesList;
			level1Count = count;
		}
		else if (level == 2)
		{
			level2Names = nameList;
			level2Times = timesList;
			level2Count = count;
		}
	}

	public final boolean isTopScore(int time, int level)
	{
		if (level == 1)
		{
			return checkTopScore(time, level1Names, level1Times, level);
		}
		else
		{
			return checkTopScore(time, level2Names, level2Times, level);
		}
	}

	public final boolean checkTopScore(int time, String[] namesList, int[] timesList, int level)
	{
		byte index = 0;
		while (namesList[index] != null)
		{
			if (++index == 5)
			{
				break;
			}
		}
		// A time ranks while fewer than five entries exist or when it is strictly below the fifth;
		// with the fifth at 60, a time of 60 does not rank.
		if ((index == 5) && (time >= timesList[index - 1]))
		{
			return false;
		}
		return true;
	}
}
