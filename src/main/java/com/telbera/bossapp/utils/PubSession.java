package com.telbera.bossapp.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton map for passing arbitrary objects between screens by key.
 */
public class PubSession {
	private Map<Object, Object> ObjContainer = new HashMap<Object, Object>(); 
	private static PubSession session;
	
	private PubSession(){
		
	}
	
	/**
	 * The instance is created on first call and reused after that; clearSession empties the map
	 * but keeps the instance.
	 */
	public static PubSession getSession(){
		if (session == null) {
			session = new PubSession();
			return session;
		} else
			return session;
	}
	
	// 放入键-值对
	public void put(Object key, Object value) {
		ObjContainer.put(key, value);
	}
	
	// 取出键对应的值	
	public Object get(Object key) {
		// Returns null for a missing key, as HashMap does.
		return ObjContainer.get(key);
	}

	// 清除所有对象
	public void clearSession() {
		ObjContainer.clear();
	}
	
	// 由键删除对象
	public void remove(Object key) {
		ObjContainer.remove(key);
	}
}
