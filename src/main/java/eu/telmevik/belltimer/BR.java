/*
 * Declares the same three int ids as the library's BR: _all 0, view 1, viewModel 2.
 */
package eu.telmevik.belltimer;

public class BR {

   public static final int _all = 0;
   public static final int view = 1;
   public static final int viewModel = 2;
}
