package com.elravik.framework;

/**
 * User plugin; its results reach the game through UserWrapper.onActionResult.
 */
public interface InterfaceUser {
}
