package app.cache;

// CacheKey cobre uma key de cache, e uma referência
final class CacheKey
{
	final Object key;

	final CacheReference reference;

	/**
	 * Volatile so a change made by one thread is seen by other threads without a lock.
	 */
	volatile boolean active;

	//region Constructors

	CacheKey(Object key, CacheReference reference)
	{
		this.key = key;
		this.reference = reference;

		active = true;
	}

	//endregion

	//region Methods

	@Override
	public boolean equals(final Object other)
	{
		if (other instanceof CacheKey) {
			final CacheKey cacheKey = (CacheKey) other;
			// Keys match only when they are the same object, so equal but distinct key objects
			// never match.
			return key == cacheKey.key && reference.equals( cacheKey.reference );
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		return key.hashCode() + reference.id.hashCode();
	}

	//endregion
}
