package com.lanravex.mmsdk.utils.task;

/**
 * Used by TaskGroup; overriding onStart is optional, while onFinish must be given.
 */
public abstract class WaitCallback {
    public void onStart(){}

    public abstract void onFinish();
}
