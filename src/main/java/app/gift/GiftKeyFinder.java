/*
 * Returns the first gift in a list whose k() value equals the configured key, or null when nothing
 * matches or the key is null. find routes through findByKey so that subclasses can change the
 * matching by overriding it.
 */
package app.gift;

import com.ijoysoft.appwall.GiftEntity;

import java.util.Iterator;
import java.util.List;

import app.selector.ListSelector;

public class GiftKeyFinder implements ListSelector<GiftEntity> {
   private final String key;

   public GiftKeyFinder(String key) {
      this.key = key;
   }

   @Override
   public GiftEntity find(List<GiftEntity> gifts) {
      return this.findByKey(gifts);
   }

   public GiftEntity findByKey(List<GiftEntity> gifts) {
      if (this.key != null) {
         Iterator<GiftEntity> iterator = gifts.iterator();

         while(iterator.hasNext()) {
            GiftEntity gift = iterator.next();
            if (this.key.equals(gift.k())) {
               return gift;
            }
         }
      }

      return null;
   }
}
