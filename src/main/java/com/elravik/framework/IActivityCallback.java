/*
 * Lifecycle hooks a plugin hands to PluginWrapper.setActivityCallback; PluginWrapper relays
 * onResume, onPause, onStop and onDestroy to every callback added.
 */
package com.elravik.framework;

import android.content.Intent;

/**
 * Activity lifecycle forwarded by the game through PluginWrapper.
 */
public interface IActivityCallback {
    public void onResume();

    public void onPause();

    public void onStop();

    public void onRestart();

    public void onDestroy();

    public void onNewIntent(Intent intent);

    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
