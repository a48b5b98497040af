/*
 * Keeps one byte record in a named record store. The constructor opens or creates the store,
 * hasRecords loads record 1 into input when it exists, and close stores whatever was written to
 * output, adding the record to an empty store and replacing record 1 otherwise, then closes the
 * store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A record store whose content is one record: input reads the saved content, and what is written
 * to output replaces it on close.
 */
public final class RecordFile {

	public DataInputStream input;
	public DataOutputStream output;
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private RecordStore store;

	public RecordFile(String name) {
		output = new DataOutputStream(written);
		try {
			store = RecordStore.openRecordStore(name, true);
		} catch (RecordStoreException e) {
		}
	}

	public final boolean hasRecords() throws RecordStoreException {
		if (store.getNumRecords() == 0) {
			return false;
		}
		// Record IDs start at 1, so this is the record that close adds first.
		input = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		return true;
	}

	public final void close() throws RecordStoreException {
		byte[] content = written.toByteArray();
		if (store.getNumRecords() == 0) {
			store.addRecord(content, 0, content.length);
		} else {
			store.setRecord(1, content, 0, content.length);
		}
		store.closeRecordStore();
	}
}
