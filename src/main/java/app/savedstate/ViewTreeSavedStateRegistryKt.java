/*
 * Attaches a SavedStateRegistryOwner to a View as a tag under the ViewTreeIds key.
 */
package app.savedstate;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewTreeSavedStateRegistryKt {


   public static final void setViewTreeSavedStateRegistryOwner(View view, SavedStateRegistryOwner owner) {
      // Throws at once if the view is null, before setTag is reached.
      Intrinsics.checkNotNullParameter(view, "<this>");
      view.setTag(ViewTreeIds.view_tree_saved_state_registry_owner, owner);
   }
}
