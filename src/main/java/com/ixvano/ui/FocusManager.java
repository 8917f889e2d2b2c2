package com.ixvano.ui;

/**
 * A marker interface that declares no members.
 */
public interface FocusManager {
}
