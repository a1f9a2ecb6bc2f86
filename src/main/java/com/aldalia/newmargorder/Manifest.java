/*
 * Holds one permission name string, under the app's package, as a constant.
 */
package com.aldalia.newmargorder;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.aldalia.newmargorder.permission.C2D_MESSAGE";
	}
}
