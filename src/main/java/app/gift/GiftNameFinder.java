/*
 * Adds a name match in front of the key lookup. findByKey first scans the whole list for an entry
 * whose n() equals the name, and only then tries the key; with the one-argument constructor the
 * key is null, so that fallback yields null.
 */
package app.gift;

import com.ijoysoft.appwall.GiftEntity;

import java.util.Iterator;
import java.util.List;

public class GiftNameFinder extends GiftKeyFinder {
   private final String name;

   public GiftNameFinder(String name) {
      this(name, null);
   }

   public GiftNameFinder(String name, String key) {
      super(key);
      this.name = name;
   }

   // matches by name first, then falls back to the key lookup
   @Override
   public GiftEntity findByKey(List<GiftEntity> gifts) {
      Iterator<GiftEntity> iterator = gifts.iterator();

      while(iterator.hasNext()) {
         GiftEntity gift = iterator.next();
         // The name must not be null, since equals is called on it.
         if (this.name.equals(gift.n())) {
            return gift;
         }
      }

      return super.findByKey(gifts);
   }
}
