/*
 * Callback interface that receives one int code through onCode.
 */
package app.ui;

public interface IntCallback {
    public void onCode(int code);
}
