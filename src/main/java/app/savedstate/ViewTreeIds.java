/*
 * Holds the resource id used as a view tag key.
 */
package app.savedstate;

public final class ViewTreeIds {

   public static final int view_tree_saved_state_registry_owner;

   static  {
      view_tree_saved_state_registry_owner = 2131298262;
   }
}
