// Stand-in for MPAndroidChart's Legend: never drawn; only the enabled setter it inherits. Not the real library.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
