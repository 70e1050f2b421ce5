/*
 * Pairs a display name with an int constant; toString shows the name.
 */
package org.lanvobex.kasirpintar.printer;

public class SpnModelsItem {
	public String mModelName;
	public int mModelConstant;

	public int getModelConstant() {
		return mModelConstant;
	}
	public String toString() {
		return mModelName;
	}
}
