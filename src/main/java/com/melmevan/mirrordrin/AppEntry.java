/*
 * Holds one installed app's package name and label for the app selection list, ordered
 * case-insensitively by label so Collections.sort can put the list in alphabetical order.
 */
package com.melmevan.mirrordrin;

class AppEntry implements Comparable
{
    String packageName;
    String label;
    final AppListLoader task;
    AppEntry(AppListLoader task)
    {
        this.task = task;
    }

    /**
     * compares two AppEntry objects by label
     */
    public int compareByLabel(AppEntry ae)
    {
        return label.compareToIgnoreCase(ae.label);
    }

    @Override
    public int compareTo( Object object)
    {
        return compareByLabel((AppEntry) object);
    }

}
