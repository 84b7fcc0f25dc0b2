/*
 * Pairs one key with one value, both set once in the constructor; there are no setters.
 */
package com.galvedex.yanyu.vo;

import java.io.Serializable;

/**
 * A key and its grouped value, e.g. a section letter or a date and its list.
 */
public class MyEntry<K, V> implements Serializable {

	private static final long serialVersionUID = 1L;

	private K key;
	private V value;

	/**
	 * Either may be null; serializing an entry needs both to be Serializable at runtime.
	 */
	public MyEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
