/*
 * Stand-in for the MeChat customer-service SDK: a conversation event (the user was redirected
 * to another agent, or the conversation was reallocated). The stand-in service has a single
 * agent, so no such event is ever made and the class has no members.
 * Written from the app's callers (MeSettingActivity); no vendor code.
 */
package com.mechat.mechatlibrary.bean;

public class MCEvent {
}
