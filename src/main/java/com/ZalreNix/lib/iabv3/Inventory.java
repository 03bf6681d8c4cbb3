package com.ZalreNix.lib.iabv3;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Products found by an inventory query, by SKU, in the order the store listed them.
 */
public class Inventory {
	/**
	 * Keeps listing order. A repeated SKU keeps its first position but takes the later details.
	 */
	final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<>();

	public Map<String, SkuDetails> getAllSku() {
		return mSkuMap;
	}
}
