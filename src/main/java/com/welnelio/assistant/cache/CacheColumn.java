/*
 * Column names of the cache table, used as SQL keys through toString.
 */
package com.welnelio.assistant.cache;

public enum CacheColumn {
	cPk,
	cTypeCode,
	cV0,
	cV1,
	cV2,
	cV3,
	cV4,
	cV5,
	cV6,
	cV7,
	cV8,
	cV9,
	cOrder
}
