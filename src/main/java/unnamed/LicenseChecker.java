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

public final class LicenseChecker {
	/**
	 * Last error message of reading or writing RMS database or
	 * any server communications
	 */
	public String errorMessage = null;
	
	private byte state = '0'; // '0' none, '1' counted runs, '2' time period (persisted)
	private long remaining; // # of runs remaining (persisted)
	private long periodEnd; // state '2': end of period (persisted)
	private long serverDate; // date of last server response, subtracted from the key's period on login
	
	private long periodStart; // state '2': start of period (persisted)
	
	/** Open RMS database and load the persisted
	 *  variables.
	 */
	public LicenseChecker() {
		RecordStore licenseRMS = null;
		try {
			licenseRMS = RecordStore.openRecordStore("license", false);
			if (licenseRMS != null) {
				// Only 1 record
				RecordEnumeration re;
				re = licenseRMS.enumerateRecords(null, null, false);
				ByteArrayInputStream in = new ByteArrayInputStream(re.nextRecord());
				DataInputStream din = new DataInputStream(in);
				state = din.readByte();
				remaining = din.readLong();
				periodStart = din.readLong();
				periodEnd = din.readLong();
			}
		} catch (Exception e) {
		}
		try {
			if (licenseRMS != null) {
				licenseRMS.closeRecordStore();
			}
		} catch (RecordStoreException e) {
		}
	}
	
	/** Check if the currently loaded remaining runs or period
	 * allows another run. For counted runs one run is used up.
	 * If allowed, the state is saved.
	 * @return 5 if the license has expired, else the result of save()
	 */
	public final int check() {
		long now = System.currentTimeMillis();
		errorMessage = null;
		switch(state) {
		case '1':
			if (remaining <= 0) {
				return 5;
			}
			--remaining;
			break;
		case '2':
			if (now < periodStart || now >= periodEnd) {
				return 5;
			}
			break;
		default:
			return 5;
		}
		return save();
	}
	
	/** Save the current state; same as commit().
	 */
	public final void sync() {
		commit();
	}
	
	/** Save any aspects which need saving, should be called
	 *  e.g. on exiting the application when it hasn't otherwise
	 *  been saved - or at other critical points.
	 *  @return 200 if successful, 6 if the record store could not be written.
	 */
	public final int commit() {
		return save();
	}

	/** Log in to the server:
	 * 1. Remove any parameters from supplied URL, then add them to login request
	 * 2. Append clientversion=4, clienttype=licensed and getpriceadvice=true
	 * 3. An optional message in the response is stored in errorMessage
	 * @return response code of the server
	 */
	public final int login(String url) {
		byte[] request;
		StringBuffer postBuf = new StringBuffer();
		StringBuffer response = new StringBuffer();
		int index = url.indexOf('?');
		if (index > -1) {
			postBuf.append(url.substring(index + 1));
			postBuf.append('&');
			url = url.substring(0, index);
		} 
		postBuf.append("clientversion=4&clienttype=licensed");
		postBuf.append("&getpriceadvice=true");
		request = postBuf.toString().getBytes();
		url += "/login";
		int responseCode = post(url, request, response);
		return responseCode;
	}
	
	/** Attempt to fetch the License from a supplied URL 
	 *  1. Remove any parameters from supplied URL, then add them to login request
	 *  2. Append clientversion=4 and clienttype=licensed
	 *  3. Retry once if the request failed with 400
	 *  4. Extract the license key from the response
	 *  5. Apply new settings - add runs or extend license period - and save them
	 * @param url Base URL of the HTTP(s) server
	 * @return Response code: must be 200 for the license to be updated, 590 if no key was found
	 */
	public final int fetchLicense(String url) {
		int responseCode;
		byte[] request;
		StringBuffer postBuf = new StringBuffer();
		StringBuffer response = new StringBuffer();
		int index = url.indexOf('?');
		if (index > -1) {
			postBuf.append(url.substring(index + 1));
			postBuf.append('&');
			url = url.substring(0, index);
		} 
		postBuf.append("clientversion=4&clienttype=licensed");
		request = postBuf.toString().getBytes();
		String fullurl = url + "/login";
		responseCode = post(fullurl, request, response);
		// try again once
		if (responseCode == 400) {
			responseCode = post(fullurl, request, response);
		}
		if (responseCode == 200) {
			// Extract key and update remaining runs or license period
			String xml = response.toString();
			String s;
			s = extract(xml, "<key>", "</key>");
			if (s != null) {
				long millis;
				long lastAction = Long.parseLong(s.substring(34, 44));
				long now = System.currentTimeMillis();
				if (lastAction == 0) {
					// counted runs
					state = '1';
					remaining += Long.parseLong(s.substring(45, 55));
				} else {
					// time period
					// Extend the current period if it is still running, else start a new one now.
					millis = Long.parseLong(s.substring(13, 33));
					if (millis > serverDate) {
						millis = millis - serverDate;
					}
					if (now >= periodStart && now <= periodEnd) {
						periodEnd += millis;
					} else {
						periodEnd = now + millis;
					}
					periodStart = now;
					remaining = 0;
					state = '2';
				}
				responseCode = save();
			} else {
				responseCode = 590;
			}
		}
		return responseCode;
	}
	
	/**
	 * @return 200 for OK, 6 if the record store could not be written
	 */
	private synchronized final int save() {
		// save current values
		int rc = 200;
		errorMessage = null;
		RecordStore licenseRMS = null;
		try {
			licenseRMS = RecordStore.openRecordStore("license", true);
			RecordEnumeration re = licenseRMS.enumerateRecords(null, null, false);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			long now = System.currentTimeMillis();
			// Move the period start forward to 'now'
			if (state == '2' && periodStart <= now) {
				periodStart = now;
			}
			dout.writeByte(state);
			dout.writeLong(remaining);
			dout.writeLong(periodStart);
			dout.writeLong(periodEnd);

			if (licenseRMS.getNumRecords() == 0) {
				licenseRMS.addRecord(bout.toByteArray(), 0, bout.size());
			} else {
				licenseRMS.setRecord(re.nextRecordId(), bout.toByteArray(), 0, bout.size());
			}
		} catch (Exception e) {
			rc = 6;
			errorMessage = e.getMessage();
		}
		try {
			if (licenseRMS != null) {
				licenseRMS.closeRecordStore();
			}
		} catch (RecordStoreException e) {
		}
		return rc;
	}
	
	/**
	 * Send a generic HTTP post request, and get the response
	 * @param url URL of the HTTP server
	 * @param request Request data to be sent
	 * @param response Response received in either XML form, or raw data
	 * @return Response code, 400 if the connection failed.
	 */
	private int post(String url, byte[] request, StringBuffer response) {
		String userAgent = "Profile/MIDP-2.0 Configuration/CLDC-1.0";
		String locale = System.getProperty("microedition.locale");
		if (locale == null || locale.length() == 0) {
			locale = "en-GB";
		}
		errorMessage = null;
		HttpConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		int responseCode = 0;
		try {
			conn = (HttpConnection) Connector.open(url,
					Connector.READ_WRITE, true /* timeouts */);
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("User-Agent", userAgent);
			conn.setRequestProperty("Content-Language", locale);
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Content-Type",
			"application/x-www-form-urlencoded");
			conn.setRequestProperty("Connection", "close");
			out = conn.openOutputStream();
			out.write(request);
			out.flush();
			responseCode = conn.getResponseCode();
			serverDate = conn.getDate();
			in = conn.openInputStream();
			int length = (int) conn.getLength();
			if (length > 0) {
				for (int i = 0; i < length; ++i) {
					int ch = in.read();
					response.append((char) ch);
				}
			} else {
				for (int ch; (ch = in.read()) != -1;) {
					response.append((char) ch);
				}
			}
			if (response.toString() != null) {
				String s = extract(response.toString(), "<message>", "</message>");
				errorMessage = s;
			}
			/*
			 * On HTTP 200 the X-H3G-PROD-RESPONSE-CODE header, if present,
			 * replaces the response code.
			 */
			if (responseCode == 200) {
				// Read value of proprietary response header
				responseCode = conn.getHeaderFieldInt("X-H3G-PROD-RESPONSE-CODE", responseCode);
			}
		} catch (IOException ioe) {
			responseCode = 400;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (IOException ioe) {
			}
		}
		return responseCode;
	}
	
	/** Extract content from XML
	 * @param xml
	 * @param marker1 first marker before start of the content - normally the start tag
	 * @param marker2 marker after the end of the content - normally the end tag
	 * @return Value between markers, if found, else null
	 */
	private static String extract(String xml, String marker1, String marker2) {
		String response = null;
		int index = xml.indexOf(marker1);
		int index2 = xml.indexOf(marker2);
		if (index > -1 && index2 > index + marker1.length()) {
			response = xml.substring(index + marker1.length(), index2);
		}
		return response;
	}
}
