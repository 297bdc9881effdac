/*
 * A colour that can be read and replaced, as the picker dialog does.
 */
package org.ixsaro.android.conwaysgameoflife;

interface Colorable {
    void setColor(int color);

    int getColor();
}
