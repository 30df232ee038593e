/*
 * Holds this app's custom permission names as string constants, in a nested class named
 * permission.
 */
package epic.mobile.tracker;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="epic.mobile.tracker.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE="epic.mobile.tracker.permission.C2D_MESSAGE";
    }
}
