/*
 * Lets an implementer report the name of its current tab.
 */
package com.dradanor.attendancemonitor;

public interface TabViewer {

    public String getCurrentTab();

}
