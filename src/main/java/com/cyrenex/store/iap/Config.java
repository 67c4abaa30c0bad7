/*
 * Holds one shared Jackson ObjectMapper for JSON conversion across the package.
 */
package com.cyrenex.store.iap;

import com.fasterxml.jackson.databind.ObjectMapper;

public class Config {
	public final static ObjectMapper MAPPER = new ObjectMapper();
}
