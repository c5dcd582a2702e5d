/*
 * Runs once at class load to pair each of a fixed list of 23 classes with its zero-based position
 * and then load those pairs into a map. Instances carry no state, so equality and hashing depend
 * only on what BackupUtils.javaClassOf returns for each object, and the text form is the same for
 * every instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ClassIndex {
   static {
      List classes = Arrays.asList(new Class[]{Initializer.class, ComponentBase.class, FunctionArity2.class,
            FunctionArity3.class, FunctionArity4.class, FunctionArity5.class, FunctionArity6.class,
            FunctionArity7.class, FunctionArity8.class, FunctionArity9.class, FunctionArity10.class,
            FunctionArity11.class, FunctionArity12.class, FunctionArity13.class, FunctionArity14.class,
            FunctionArity15.class, FunctionArity16.class, FunctionArity17.class, FunctionArity18.class,
            FunctionArity19.class, FunctionArity20.class, FunctionArity21.class, FunctionArity22.class});
      ArrayList pairs = new ArrayList<>(classes.size());
      Iterator iterator = classes.iterator();
      // i walks the pair list in the map-building loop below, and index is the position given to
      // the next class.
      int i = 0;
      int index = 0;
      while (iterator.hasNext()) {
         Object next = iterator.next();
         int nextIndex = index + 1;
         // index turns negative only after it passes Integer.MAX_VALUE and wraps, so the check
         // comes before the position is stored. With 23 classes it never triggers.
         if (index < 0) {
            throw new ArithmeticException("Index overflow has happened.");
         }
         Class type = (Class) next;
         Integer position = index;
         pairs.add(new ValuePair(type, position));
         index = nextIndex;
      }
      // Maps each class to its position in the list; the result is not kept.
      int size = pairs.size();
      // An empty list builds nothing, one pair uses the immutable singleton map, and two or more
      // fill a LinkedHashMap that keeps list order.
      if (size != 0) {
         if (size != 1) {
            int capacity;
            // The capacity keeps the default 0.75 load factor from forcing a resize. For 23 pairs,
            // 23 / 0.75 + 1 = 31.67, which truncates to 31. Below 3 the capacity is count + 1, and
            // very large counts cap at Integer.MAX_VALUE.
            Map classToId = new LinkedHashMap<>((capacity = pairs.size()) >= 0
                  ? capacity < 3 ? capacity + 1 : capacity < 1073741824 ? (int) (capacity / 0.75F + 1.0F) : Integer.MAX_VALUE
                  : capacity);
            int count = pairs.size();
            while (i < count) {
               Object entry = pairs.get(i);
               i++;
               ValuePair pair = (ValuePair) entry;
               classToId.put(pair.first, pair.second);
            }
         } else {
            ValuePair pair = (ValuePair) pairs.get(0);
            Collections.singletonMap(pair.first, pair.second);
         }
      }
   }

   @Override
   public final boolean equals(Object obj) {
      // hashCode below uses the same javaClassOf value, so equal objects always hash alike.
      return obj instanceof ClassIndex && BackupUtils.javaClassOf(this).equals(BackupUtils.javaClassOf((ClassIndex) obj));
   }

   @Override
   public final int hashCode() {
      return BackupUtils.javaClassOf(this).hashCode();
   }

   @Override
   public final String toString() {
      return String.valueOf(ReflectedType.class) + " (Kotlin reflection is not available)";
   }
}
