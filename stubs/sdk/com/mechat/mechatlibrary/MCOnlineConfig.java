/*
 * Stand-in for the MeChat customer-service SDK: the options of a conversation screen. The app
 * sets none, so it has no members. Written from the app's callers (MeSettingActivity);
 * no vendor code.
 */
package com.mechat.mechatlibrary;

public class MCOnlineConfig {
}
