/*
 * Builds display styles from a fixed table of border icons, where each row gives an id, a category
 * number and a drawable resource. getAll turns every row into a new BorderStyle and, as a side
 * effect, records where each category's run of rows begins; getGroupStarts exposes those
 * positions. findById scans the same table for a single id. The group starts exist only after
 * getAll has run at least once, so callers that need them must call getAll first.
 */
package app.border;

import style.BorderStyle;

import tool.audio.bassbooster.equalizer.R;

public class BorderIconCatalog {
   // each row: icon id, category, drawable
   private static final int[][] ICONS = new int[][]{{1001, 0, R.drawable.lighting_border_icon_shape_01}, {1002, 0, R.drawable.lighting_border_icon_shape_02}, {1003, 0, R.drawable.lighting_border_icon_shape_03}, {1004, 0, R.drawable.lighting_border_icon_shape_04}, {1005, 0, R.drawable.lighting_border_icon_shape_05}, {1006, 0, R.drawable.lighting_border_icon_shape_06}, {1007, 0, R.drawable.lighting_border_icon_shape_07}, {1008, 0, R.drawable.lighting_border_icon_shape_08}, {1009, 0, R.drawable.lighting_border_icon_shape_09}, {1010, 0, R.drawable.lighting_border_icon_shape_10}, {1011, 0, R.drawable.lighting_border_icon_shape_11}, {1012, 0, R.drawable.lighting_border_icon_shape_12}, {1013, 0, R.drawable.lighting_border_icon_shape_13}, {1014, 0, R.drawable.lighting_border_icon_shape_14}, {1015, 0, R.drawable.lighting_border_icon_shape_15}, {1016, 0, R.drawable.lighting_border_icon_shape_16}, {1017, 0, R.drawable.lighting_border_icon_shape_17}, {1018, 0, R.drawable.lighting_border_icon_shape_18}, {1019, 0, R.drawable.lighting_border_icon_shape_19}, {1020, 0, R.drawable.lighting_border_icon_shape_20}, {1021, 0, R.drawable.lighting_border_icon_shape_21}, {2001, 1, R.drawable.lighting_border_icon_emjio_01}, {2002, 1, R.drawable.lighting_border_icon_emjio_02}, {2003, 1, R.drawable.lighting_border_icon_emjio_03}, {2004, 1, R.drawable.lighting_border_icon_emjio_04}, {2005, 1, R.drawable.lighting_border_icon_emjio_05}, {2006, 1, R.drawable.lighting_border_icon_emjio_06}, {2007, 1, R.drawable.lighting_border_icon_emjio_07}, {2008, 1, R.drawable.lighting_border_icon_emjio_08}, {2009, 1, R.drawable.lighting_border_icon_emjio_09}, {2010, 1, R.drawable.lighting_border_icon_emjio_10}, {2011, 1, R.drawable.lighting_border_icon_emjio_11}, {2012, 1, R.drawable.lighting_border_icon_emjio_12}, {2013, 1, R.drawable.lighting_border_icon_emjio_13}, {2014, 1, R.drawable.lighting_border_icon_emjio_14}, {2015, 1, R.drawable.lighting_border_icon_emjio_15}, {2016, 1, R.drawable.lighting_border_icon_emjio_16}, {2017, 1, R.drawable.lighting_border_icon_emjio_17}, {2018, 1, R.drawable.lighting_border_icon_emjio_18}, {2019, 1, R.drawable.lighting_border_icon_emjio_19}, {2020, 1, R.drawable.lighting_border_icon_emjio_20}, {2021, 1, R.drawable.lighting_border_icon_emjio_21}, {3001, 2, R.drawable.lighting_border_icon_normal_01}, {3002, 2, R.drawable.lighting_border_icon_normal_02}, {3003, 2, R.drawable.lighting_border_icon_normal_03}, {3004, 2, R.drawable.lighting_border_icon_normal_04}, {3005, 2, R.drawable.lighting_border_icon_normal_05}, {3006, 2, R.drawable.lighting_border_icon_normal_06}, {3007, 2, R.drawable.lighting_border_icon_normal_07}, {3008, 2, R.drawable.lighting_border_icon_normal_08}, {3009, 2, R.drawable.lighting_border_icon_normal_09}, {3010, 2, R.drawable.lighting_border_icon_normal_10}, {3011, 2, R.drawable.lighting_border_icon_normal_11}, {3012, 2, R.drawable.lighting_border_icon_normal_12}, {3013, 2, R.drawable.lighting_border_icon_normal_13}, {3014, 2, R.drawable.lighting_border_icon_normal_14}, {3015, 2, R.drawable.lighting_border_icon_normal_15}, {3016, 2, R.drawable.lighting_border_icon_normal_16}, {3017, 2, R.drawable.lighting_border_icon_normal_17}, {3018, 2, R.drawable.lighting_border_icon_normal_18}, {3019, 2, R.drawable.lighting_border_icon_normal_19}, {3020, 2, R.drawable.lighting_border_icon_normal_20}, {3021, 2, R.drawable.lighting_border_icon_normal_21}, {4001, 3, R.drawable.lighting_border_icon_daily_01}, {4002, 3, R.drawable.lighting_border_icon_daily_02}, {4003, 3, R.drawable.lighting_border_icon_daily_03}, {4004, 3, R.drawable.lighting_border_icon_daily_04}, {4005, 3, R.drawable.lighting_border_icon_daily_05}, {4006, 3, R.drawable.lighting_border_icon_daily_06}, {4007, 3, R.drawable.lighting_border_icon_daily_07}, {4008, 3, R.drawable.lighting_border_icon_daily_08}, {4009, 3, R.drawable.lighting_border_icon_daily_09}, {4010, 3, R.drawable.lighting_border_icon_daily_10}, {4011, 3, R.drawable.lighting_border_icon_daily_11}, {4012, 3, R.drawable.lighting_border_icon_daily_12}, {4013, 3, R.drawable.lighting_border_icon_daily_13}, {4014, 3, R.drawable.lighting_border_icon_daily_14}, {4015, 3, R.drawable.lighting_border_icon_daily_15}, {4016, 3, R.drawable.lighting_border_icon_daily_16}, {4017, 3, R.drawable.lighting_border_icon_daily_17}, {4018, 3, R.drawable.lighting_border_icon_daily_18}, {4019, 3, R.drawable.lighting_border_icon_daily_19}, {4020, 3, R.drawable.lighting_border_icon_daily_20}, {4021, 3, R.drawable.lighting_border_icon_daily_21}, {4022, 3, R.drawable.lighting_border_icon_daily_22}, {4023, 3, R.drawable.lighting_border_icon_daily_23}, {4024, 3, R.drawable.lighting_border_icon_daily_24}, {5001, 4, R.drawable.lighting_border_icon_sticker_01}, {5002, 4, R.drawable.lighting_border_icon_sticker_02}, {5003, 4, R.drawable.lighting_border_icon_sticker_03}, {5004, 4, R.drawable.lighting_border_icon_sticker_04}, {5005, 4, R.drawable.lighting_border_icon_sticker_05}, {5006, 4, R.drawable.lighting_border_icon_sticker_06}, {5007, 4, R.drawable.lighting_border_icon_sticker_07}, {5008, 4, R.drawable.lighting_border_icon_sticker_08}, {5009, 4, R.drawable.lighting_border_icon_sticker_09}, {5010, 4, R.drawable.lighting_border_icon_sticker_10}, {5011, 4, R.drawable.lighting_border_icon_sticker_11}, {5012, 4, R.drawable.lighting_border_icon_sticker_12}, {5013, 4, R.drawable.lighting_border_icon_sticker_13}, {5014, 4, R.drawable.lighting_border_icon_sticker_14}, {5015, 4, R.drawable.lighting_border_icon_sticker_15}};
   // index of the first icon of each category, filled by getAll()
   private static int[] groupStarts;

   /**
    * Rows of one category must stay contiguous and in table order, since a new group opens only
    * when a row's category differs from the row before it. With the current table the starts come
    * out as 0, 21, 42, 63 and 87, for 102 styles in all. The array has five slots, so the table
    * can hold at most five such runs. Each call allocates fresh BorderStyle objects and rewrites
    * the same starts.
    */
   public static BorderStyle[] getAll() {
      // The array is created once and then reused, and later calls overwrite its entries in place,
      // so an array already returned by getGroupStarts sees the refreshed values.
      if (groupStarts == null) {
         groupStarts = new int[5];
      }

      int i = 0;
      int groupCount = 0;

      BorderStyle[] styles;
      for(styles = new BorderStyle[ICONS.length]; i < ICONS.length; ++i) {
         int[] row = ICONS[i];
         // The first row always opens group 0, so groupCount counts the groups seen so far.
         if (i == 0) {
            groupStarts[0] = 0;
            ++groupCount;
         } else if (row[1] != ICONS[i - 1][1]) {
            // Worked through: at i = 21, row 2001 has category 1 while row 20 has category 0, so
            // groupStarts[1] becomes 21 and groupCount rises to 2.
            groupStarts[groupCount] = i;
            ++groupCount;
         }

         // The style is built from the row's three values in table order: id, category, drawable.
         styles[i] = new BorderStyle(row[0], row[1], row[2]);
      }

      return styles;
   }

   /**
    * Scans the table linearly and returns a new BorderStyle for the first row whose id matches;
    * for example, 2003 finds row 23 with category 1, and an unknown id gives null. It neither
    * needs nor updates groupStarts.
    */
   public static BorderStyle findById(int id) {
      for(int i = 0; i < ICONS.length; ++i) {
         if (ICONS[i][0] == id) {
            return new BorderStyle(ICONS[i][0], ICONS[i][1], ICONS[i][2]);
         }
      }

      return null;
   }

   /**
    * Returns the shared array itself rather than a copy, so a write by one caller changes what
    * later callers see; it is null until getAll has been called.
    */
   public static int[] getGroupStarts() {
      return groupStarts;
   }
}
