/*
 * Holds the canvas size statically, so every object shares it for positions and bounds.
 */
package com.cymeto.lwp.pandafree;

public abstract class ObjekParent {
	static public int canvasWidth =0;
	static public int canvasHeight = 0;
}
