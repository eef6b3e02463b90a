package cc.elnoria.app.util.other;

/**
 * Neighbour lookup in arrays, with optional wrap-around at either end.
 */
public class ArraySearch {
  
  private ArraySearch() {
    throw new AssertionError();
  }
  
  public static <V> boolean isEmpty(V[] arr) {
    return arr == null || arr.length == 0;
  }
  
  /**
   * Search an element in array and return the previous one.
   * 
   * @param arr sorted array.
   * @param value The element value you want to search.
   * @param defaultPreviousV The default value for loop reference.
   * @param loop If loop reference. True return last one, false return default value.
   */
  public static <V> V getPrevious(V[] arr, V value, V defaultPreviousV, boolean loop) {
    // A null or empty array returns the default.
    if (isEmpty(arr)) {
      return defaultPreviousV;
    }
    int index = -1;
    // Linear scan from the start; the first element for which ObjectUtils.equalsSafe holds is
    // used, so with duplicates the earliest one counts. Sort order is never relied on.
    for (int i = 0; i < arr.length; i++) {
      if (ObjectUtils.equalsSafe(value, arr[i])) {
        index = i;
        break;
      }
    }
    // A value not found gives the default even when loop is set.
    if (index == -1) {
      return defaultPreviousV;
    } else if (index == 0) {
      // With loop, the first element's previous is the last one: for {1, 2, 3} and 1 this gives 3;
      // without loop it gives the default.
      if (loop) {
        return arr[arr.length - 1];
      } else {
        return defaultPreviousV;
      }
    }
    return arr[index - 1];
  }

  /**
   * Search an element in array and return the next one.
   * 
   * @param arr sorted array.
   * @param value The element value you want to search.
   * @param defaultNextV The default value for loop reference.
   * @param loop If loop reference. True return first one, false return default value.
   */
  public static <V> V getNext(V[] arr, V value, V defaultNextV, boolean loop) {
    if (isEmpty(arr)) {
      return defaultNextV;
    }
    int index = -1;
    for (int i = 0; i < arr.length; i++) {
      if (ObjectUtils.equalsSafe(value, arr[i])) {
        index = i;
        break;
      }
    }
    if (index == -1) {
      return defaultNextV;
    } else if (index == arr.length - 1) {
      // With loop, the last element's next is the first: for {1, 2, 3} and 3 this gives 1.
      if (loop) {
        return arr[0];
      } else {
        return defaultNextV;
      }
    }
    return arr[index + 1];
  }

  /**
   * Search an element in array and return the previous one.
   * 
   * @param arr sorted array.
   * @param value The element value you want to search.
   * @param loop If loop reference. True return last one.
   */
  public static <V> V getPrevious(V[] arr, V value, boolean loop) {
    // The default is null here, so a miss or an unlooped end returns null.
    return getPrevious(arr, value, null, loop);
  }

  /**
   * Search an element in array and return the next one.
   * 
   * @param arr sorted array.
   * @param value The element value you want to search.
   * @param loop If loop reference. True return first one.
   */
  public static <V> V getNext(V[] arr, V value, boolean loop) {
    return getNext(arr, value, null, loop);
  }

  /**
   * Search an element in array and return the previous one.
   * 
   * @param arr sorted array.
   * @param value The element value you want to search.
   * @param defaultPreviousV The default value for loop reference.
   * @param loop If loop reference.
   */
  public static long getPrevious(long[] arr, long value, long defaultPreviousV, boolean loop) {
    // Unlike the object versions, an empty array throws instead of returning the default, and a
    // null array fails on the length read.
    if (arr.length == 0) {
      throw new IllegalArgumentException("The length of source array must be greater than 0.");
    }

    Long result = getPrevious(ObjectUtils.boxLongs(arr), Long.valueOf(value),
        Long.valueOf(defaultPreviousV), loop);
    // A miss returns the boxed primitive default, so unboxing it cannot hit a null default.
    return result.longValue();
  }

  /**
   * Search an element in array and return the next one.
   * 
   * @param arr sorted array.
   * @param value The element value you want to search.
   * @param defaultNextV The default value for loop reference.
   * @param loop If loop reference.
   */
  public static long getNext(long[] arr, long value, long defaultNextV, boolean loop) {
    if (arr.length == 0) {
      throw new IllegalArgumentException("The length of source array must be greater than 0.");
    }

    Long result =
        getNext(ObjectUtils.boxLongs(arr), Long.valueOf(value), Long.valueOf(defaultNextV),
            loop);
    return result.longValue();
  }

  /**
   * Search an element in array and return the previous one.
   * 
   * @param arr sorted array.
   * @param value The element value you want to search.
   * @param defaultPreviousV The default value for loop reference.
   * @param loop If loop reference.
   */
  public static int getPrevious(int[] arr, int value, int defaultPreviousV, boolean loop) {
    // Same empty-array rule as the long version.
    if (arr.length == 0) {
      throw new IllegalArgumentException("The length of source array must be greater than 0.");
    }
    Integer result = getPrevious(ObjectUtils.boxInts(arr), Integer.valueOf(value),
        Integer.valueOf(defaultPreviousV), loop);
    return result.intValue();
  }

  /**
   * Search an element in array and return the next one.
   * 
   * @param arr sorted array.
   * @param value The element value you want to search.
   * @param defaultNextV The default value for loop reference.
   * @param loop If loop reference.
   */
  public static int getNext(int[] arr, int value, int defaultNextV, boolean loop) {
    if (arr.length == 0) {
      throw new IllegalArgumentException("The length of source array must be greater than 0.");
    }
    Integer result =
        getNext(ObjectUtils.boxInts(arr), Integer.valueOf(value),
            Integer.valueOf(defaultNextV), loop);
    return result.intValue();
  }
}
