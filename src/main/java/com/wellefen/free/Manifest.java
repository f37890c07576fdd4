package com.wellefen.free;

public final class Manifest {
	  public static final class permission {
	    /**
	     * Custom permission name, prefixed with the app's package name.
	     */
	    public static final String C2D_MESSAGE = "com.wellefen.free.permission.C2D_MESSAGE";
	  }
}
