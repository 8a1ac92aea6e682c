package app.random;

import java.util.Random;

/*
 	Random source that hands out the Random kept in its holder.
*/

public final class PerThreadRandomSource extends BaseRandomSource {
	private final RandomHolder storage = new RandomHolder();

	@Override
	public Random getRandom() {
		// Returns whatever the holder stores. Anything other than a Random fails the cast.
		Object implStorageGet = this.storage.get();
		return (Random)implStorageGet;
	}
}
