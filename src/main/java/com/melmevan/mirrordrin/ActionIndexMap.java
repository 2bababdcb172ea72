/*
 * Pairs an action index on a phone notification with an index into that notification's
 * wearable-extension actions. The pairs are looked up per package in
 * NotificationsListener.packageRules.
 */
package com.melmevan.mirrordrin;

class ActionIndexMap
{
    int actionIndex;
    int wearActionIndex;

    /**
     * Builds a new mapping. WearActionIndex is used as index in the arraylist containing wearable extensions for notifications.
     * @param phoneMain index of the action on the main notification
     * @param wearSecondary index of the action among the wearable extension actions
     */
    ActionIndexMap(int phoneMain, int wearSecondary)
    {
        actionIndex = phoneMain;
        wearActionIndex = wearSecondary;
    }

    static boolean matches(String pkg, int actId)
    {
        ActionIndexMap map = NotificationsListener.packageRules.get(pkg);
        return map != null && map.actionIndex == actId;
    }

    /**
     * Returns the wearable index only when the package has a rule and that rule's phone index
     * equals actId. Otherwise it returns -1, which callers treat as no wearable mapping.
     */
    static int getWearActionIndex(String pkg, int actId)
    {
        ActionIndexMap map = NotificationsListener.packageRules.get(pkg);
        if(map == null || map.actionIndex != actId) return -1;
        else return map.wearActionIndex;
    }
}
