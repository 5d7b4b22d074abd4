package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This class is responsible for storing the license state on the handset and
 * communicating with a remote server.
 */
public final class LicenseStore {
	/** This holds the last reported error message or <tt>null</tt> */
	String errorMessage = null;

	/** The stored license state */
	byte state = '0';

	/** The install time in milliseconds relative to Java epoch */
	long installTime;

	/** The expiry time in milliseconds relative to Java epoch */
	long expiryTime;

	/** The time we last saved a valid license */
	long lastTime;

	/**
	 * The Date: header of the last server response, in the same units as
	 * System.currentTimeMillis()
	 */
	long serverDate;

	/**
	 * This method retrieves the stored license state from the persistence
	 * store
	 */
	public LicenseStore() {
		// Opened without create, so a first run gets an exception and keeps the defaults.
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("license", false);
			if (recordStore != null) {
				RecordEnumeration enumerator = recordStore
						.enumerateRecords(null, null, false);

				byte[] array = enumerator.nextRecord();
				ByteArrayInputStream bs = new ByteArrayInputStream(array);
				DataInputStream ds = new DataInputStream(bs);

				// Parse the record data and store it in our fields
				state = ds.readByte();
				installTime = ds.readLong();
				lastTime = ds.readLong();
				expiryTime = ds.readLong();
			}
		} catch (Exception e) {
			// No stored license yet; keep the defaults
		}
		try {
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			// Do nothing
		}
	}

	/**
	 * This method writes the required state on the persistence store
	 * 
	 * @return 200 upon success of writing the data, 6 upon failure
	 */
	synchronized int save() {
		int retval = 200;

		errorMessage = null;

		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("license", true);
			RecordEnumeration enumeration = recordStore.enumerateRecords(null,
					null, false);
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bs);

			long now = System.currentTimeMillis();

			// In state '2' lastTime only moves forward; a later stored time is kept if the clock
			// has gone back.
			if (state == '2' && lastTime <= now) {
				lastTime = now;
			}

			// Store the state in the data output stream
			ds.writeByte(state);
			ds.writeLong(installTime);
			ds.writeLong(lastTime);
			ds.writeLong(expiryTime);

			// We're only expecting to hold one record
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(bs.toByteArray(), 0, bs.size());
			} else {
				recordStore.setRecord(enumeration.nextRecordId(), bs
						.toByteArray(), 0, bs.size());
			}
		} catch (Exception ex) {
			// Any failure yields 6 with the exception text in errorMessage.
			retval = 6;
			errorMessage = ex.getMessage();
		}

		try {
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			// Do nothing
		}

		return retval;
	}

	/**
	 * This method posts a message to a remote server and sets the
	 * appropriate response and status code.
	 * 
	 * @param server
	 *            The address of the server
	 * @param message
	 *            The binary form of the message to be sent
	 * @param response
	 *            A writeable string buffer
	 * @return the HTTP response code, or 400 upon an I/O error
	 */
	int post(String server, byte[] message, StringBuffer response) {
		int code = 0;

		// Falls back to en-GB when the handset reports no locale.
		String locale = System.getProperty("microedition.locale");
		if (locale == null || locale.length() == 0) {
			locale = "en-GB";
		}

		errorMessage = null;

		HttpConnection connection = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			connection = (HttpConnection) Connector.open(server,
					Connector.READ_WRITE, true);

			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("User-Agent",
					"Profile/MIDP-2.0 Configuration/CLDC-1.0");
			connection.setRequestProperty("Content-Language", locale);
			connection.setRequestProperty("Accept", "*/*");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Connection", "close");

			// Send the request body
			outputStream = connection.openOutputStream();
			outputStream.write(message);
			outputStream.flush();

			// Get the response message
			code = connection.getResponseCode();
			serverDate = connection.getDate();
			inputStream = connection.openInputStream();
			int ch = 0;
			int length = (int) connection.getLength();

			// A known length reads exactly that many bytes; otherwise it reads until end of
			// stream.
			if (length > 0) {
				for (ch = 0; ch < length; ch++) {
					response.append((char) inputStream.read());
				}
			} else {
				while ((ch = inputStream.read()) != -1) {
					response.append((char) ch);
				}
			}

			// Pick out the <message> text, if any
			if (response.toString() != null) {
				errorMessage = extractTag(response.toString(), "<message>",
						"</message>");
			}

			// See if the response contained an optional header field
			if (code == 200) {
				// A 200 response can be replaced by the value of this header when it is present.
				code = connection.getHeaderFieldInt(
						"X-H3G-PROD-RESPONSE-CODE", code);
			}
		} catch (IOException io) {
			// 400 here means an I/O failure, not a reply from the server.
			code = 400;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (IOException io) {
				// Do nothing
			}
		}

		// Return the code
		return code;
	}

	/**
	 * This method is used to extract the text between two delimiters, or
	 * <tt>null</tt> if they are not found
	 */
	String extractTag(String text, String begin, String end) {
		String errorMessage = null;

		// Find the tag and parse out the contents
		int start = text.indexOf(begin);
		int finish = text.indexOf(end);
		// Uses the first match of each delimiter; empty or out-of-order content yields null.
		if (start > -1 && finish > (start + begin.length())) {
			errorMessage = text.substring(start + begin.length(), finish);
		}

		return errorMessage;
	}
}
