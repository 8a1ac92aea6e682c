package app.random;

import java.util.Random;

/*
 	Random source that hands out the Random kept in its holder.
*/

public final class PerThreadRandomSource extends BaseRandomSource {
	private final RandomHolder storage = new RandomHolder();

	@Override
	public Random getRandom() {
		return this.storage.get();
	}
}
