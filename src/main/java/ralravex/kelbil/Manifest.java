/*
 * Holds this package's custom permission name as a string constant.
 */
package ralravex.kelbil;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ralravex.kelbil.permission.C2D_MESSAGE";
    }
}
