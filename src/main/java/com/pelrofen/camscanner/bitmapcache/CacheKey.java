/*
 * Cache key built from an id and a type; equal keys need the same class, id and type, and hashCode
 * mixes both fields.
 */
package com.pelrofen.camscanner.bitmapcache;

public class CacheKey {
	private long id;
	private int type;

	public CacheKey(long id, int type) {
		this.id = id;
		this.type = type;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into 32 bits; for id 5 and type 1 the result is 31 * (31 + 5) + 1 =
		// 1117.
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + type;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CacheKey other = (CacheKey) obj;
		if (id != other.id)
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CacheKey [mId=" + id + ", mType=" + type + "]";
	}
}
