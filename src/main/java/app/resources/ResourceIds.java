/*
 * Three fixed int constants, grouped so other code can refer to them by name.
 */
package app.resources;

public final class ResourceIds {
  public static final int resIdFirst = 2131296626;
  public static final int resIdSecond = 2131296976;
  public static final int resIdThird = 2131297075;
}
