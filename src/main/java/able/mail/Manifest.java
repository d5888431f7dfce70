/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package able.mail;

public final class Manifest {
	
	public static final class permission {

		public static final String C2D_MESSAGE = "able.mail.permission.C2D_MESSAGE";
	}
}
