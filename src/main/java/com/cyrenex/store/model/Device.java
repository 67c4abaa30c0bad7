/*
 * Turns a JSON array of device records into Device objects. getListfromJson reads each element's
 * keys, and getFormattedTime turns the two timestamp strings, taken as epoch milliseconds, into
 * readable local dates.
 */
package com.cyrenex.store.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device {

	public String mLastActivity;
	public String mName;
	public String mActivateOn;
	public String mGuid;
	
	
	/**
	 * Zero, non-numeric or otherwise failing input all yield "--"; for example "abc" throws
	 * NumberFormatException, which is caught, so the initial "--" is returned.
	 */
	public static String getFormattedTime(String timeString) {
		String time = "--";
	
		try{
			if (Long.parseLong(timeString) == 0)
				return "--";
			
			Calendar currentCal = Calendar.getInstance();
			currentCal.setTimeInMillis(Long.parseLong(timeString));
			
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy, hh:mm a");
			time = sdf.format(currentCal.getTime());
		}catch (Exception e){
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * If any element or key is missing or malformed, the devices parsed so far are discarded and
	 * an empty list is returned, never null.
	 */
	public static List<Device> getListfromJson(final String jsonString) {
		List<Device> deviceList = new ArrayList<Device>();
		
		try {
			JSONArray devicesArray = new JSONArray(jsonString);

			for (int index = 0; index < devicesArray.length(); index++) {
				JSONObject jsonObject = devicesArray.getJSONObject(index);
				Device d = new Device();

				d.mActivateOn = Device.getFormattedTime(jsonObject
						.getString("activated_on"));
				
				d.mLastActivity = Device.getFormattedTime(jsonObject
						.getString("last_activity_ts"));
				
				// The display name comes from the "os" key.
				d.mName = jsonObject.getString("os");
				d.mGuid = jsonObject.getString("guid");

				deviceList.add(d);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			deviceList = new ArrayList<Device>();
		}
		return deviceList;
	}
}
