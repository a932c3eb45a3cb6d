package app.savedstate;

import androidx.lifecycle.m_2;

public interface SavedStateRegistryOwner extends m_2 {

   SavedStateRegistry getSavedStateRegistry();
}
