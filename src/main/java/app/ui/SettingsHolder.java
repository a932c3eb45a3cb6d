package app.ui;

import app.core.ResponseCallback;

/**
 * Holds one ResponseCallback in the field named settings; it may be null.
 */
public class SettingsHolder {
    ResponseCallback settings = null;

    public SettingsHolder(ResponseCallback cb){
        this.settings = cb;
    }
}
