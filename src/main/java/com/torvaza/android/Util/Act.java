/*
 * Names four directions, each running from one edge to the opposite edge.
 */
package com.torvaza.android.Util;

public enum Act
{
	RIGHT_TO_LEFT, LEFT_TO_RIGHT, 
	BOTTOM_TO_TOP, TOP_TO_BOTTOM;
}
