package app.ui;

import app.core.ResponseCallback;

/**
 * Holds one ResponseCallback in the field named responseCallback; it may be null.
 */
public class SettingsHolder {
    ResponseCallback responseCallback = null;

    public SettingsHolder(ResponseCallback cb){
        this.responseCallback = cb;
    }
}
