package com.clevertap.android.pushsdk;

import android.os.Bundle;

import java.util.Set;

import org.json.JSONObject;

public class BundleJson {

	/**
	 * Returns an empty string if the bundle is null or any conversion throws; partial JSON is
	 * never returned.
	 */
	public static String bundleToJson(Bundle bundle) {
		String value = "";
		try {
			JSONObject json = new JSONObject();
		    Set<String> keys = bundle.keySet();
		    for (String key : keys) {
		        json.put(key, bundle.get(key));
		    }
		    
		    value = json.toString();
		    
		} catch (Throwable t) {
	        t.printStackTrace();
	    }
		return value;
	}
}
