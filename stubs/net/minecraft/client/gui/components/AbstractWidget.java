// Stand-in for the game's AbstractWidget: a box on a screen that can be clicked and shows a label.
package net.minecraft.client.gui.components;

public abstract class AbstractWidget {

    public final int x;
    public final int y;
    public final int width;
    public final int height;

    protected AbstractWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick() {
    }

    /** What a frame draws at the widget's place. */
    public abstract String label();
}
