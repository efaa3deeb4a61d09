package com.alnetro.city;

/**
 * Held by the home screen as its alert helper; no member of it is called, since the screens
 * build their alerts themselves.
 */
public class AlertDialogManager {
}
