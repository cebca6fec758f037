/*
 * Wraps an RMS record store that holds one record with ID 1. The constructor opens the store,
 * creating it if missing, and save writes the record while load reads it back. Every record store
 * exception is printed and swallowed, so a failed load returns null and a failed save leaves the
 * store unchanged.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SaveStore {
	RecordStore store;
	private String storeName;

	public SaveStore(String name) {
		storeName = name;
		try {
			store = RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}


	public final void close() {
		try {
			store.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A store that is not open counts as empty.
	 */
	public final boolean isEmpty() {
		boolean result;
		try {
			if (store.getNumRecords() > 0)
				return false;
			result = true;
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
			result = true;
		}
		return result;
	}


	public final void save(byte[] data) {
		try {
			// On a newly created store the first added record gets ID 1, which is the record that
			// load and later saves address.
			if (isEmpty())
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}


	public final byte[] load() {
		byte[] result = null;
		try {
			result = store.getRecord(1);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return result;
	}
}
