/*
 * Stand-in for the support-v7 ActionBar, which no registry serves: ReferAdd only declares a field of
 * this type.
 */
package android.support.v7.app;

public abstract class ActionBar {
}
