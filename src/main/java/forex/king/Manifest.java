/*
 * Holds the name of the app's custom C2D message permission as a constant.
 */
package forex.king;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "forex.king.permission.C2D_MESSAGE";
    }
}
