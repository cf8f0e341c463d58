/*
 * Plain holder pairing one key string with one value string.
 */
package com.pelrofen.isad;

class AdTextPair{
	String key,value;
}
