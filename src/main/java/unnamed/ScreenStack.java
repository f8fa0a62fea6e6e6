/*
 * Shares one static stack; each construction replaces it with an empty one, and isEmpty treats a
 * null stack as empty.
 */
package unnamed;

import java.util.Stack;

public final class ScreenStack {

   public static Stack stack;


   public ScreenStack() {
      stack = new Stack();
   }

   public static boolean isEmpty() {
      return stack == null || stack.isEmpty() == true;
   }

   public static void collectGarbage() {
      int i = 0;

      for(int count = stack.size(); i < count; ++i) {
         stack.elementAt(i);
      }

      System.gc();
   }
}
