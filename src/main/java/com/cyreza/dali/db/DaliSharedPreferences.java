/*
 * Lazily created singleton over the private SharedPreferences file "Dali_UserInfo", read and
 * written through key-based helpers. The two writers and getResultBoolean bind the file from
 * DL_Application.context on first use.
 */
package com.cyreza.dali.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cyreza.dali.base.DL_Application;

public class DaliSharedPreferences {
	private SharedPreferences sp;
	private static DaliSharedPreferences instance;
	/**
	 * Synchronized so that two concurrent first calls cannot build two instances.
	 */
	public synchronized static DaliSharedPreferences getPreferences() {
		if (instance == null) {
			instance = new DaliSharedPreferences();
		}
		return instance;
	}
	public void init(Context context) {
		// Only the first context is used; later calls keep the file already bound.
		if (sp == null) {
			sp = context.getSharedPreferences("Dali_UserInfo", Context.MODE_PRIVATE);
		}
	}
	public void SaveResultString(String KEY, String Value) {
		init(DL_Application.context);
		Editor editor = sp.edit();
		// Value must be non-null, since toString is called on it.
		editor.putString(KEY, Value.toString());
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		editor.commit();
	}
	public void saveBoolen(String key, boolean value) {
		init(DL_Application.context);

		Editor editor = sp.edit();
		editor.putBoolean(key, value).commit();
	}
	public String GetResultString(String KEY, String Value) {
		return sp.getString(KEY, Value.toString());

	}
	public boolean getResultBoolean(String KEY, Boolean Value){
		init(DL_Application.context);
		boolean data = sp.getBoolean(KEY, Value);
		return data;
	}
	public String getUserId() {
		return sp.getString("userid", null);
	}
	public String getPhone() {
		return sp.getString("phonenumber", null);
	}
	public String getPwd() {
		return sp.getString("pwd", null);
	}
	public void clearData(){
		sp.edit().clear().commit();
	}

}
