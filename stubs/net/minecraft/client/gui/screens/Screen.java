// Stand-in for the game's Screen: holds widgets, hands them clicks and typing, and draws their labels.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private EditBox focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by the game when the screen opens: gives it the game and its size, then builds it. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        children.clear();
        focused = null;
    }

    public List<AbstractWidget> children() {
        return children;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean keyPressed(KeyEvent event) {
        if (event.key() == InputConstants.KEY_ESCAPE) {
            onClose();
            return true;
        }
        // Here the screen itself cuts the last character of the focused field, whereas in the game
        // the field handles backspace at its cursor.
        if (event.key() == GLFW.GLFW_KEY_BACKSPACE && focused != null && !focused.getValue().isEmpty()) {
            focused.setValue(focused.getValue().substring(0, focused.getValue().length() - 1));
            return true;
        }
        return false;
    }

    public boolean keyReleased(KeyEvent event) {
        return false;
    }

    /** A typed character goes to the focused text field. */
    public boolean charTyped(char character) {
        if (focused == null) {
            return false;
        }
        // The character is always appended at the end, where the game's field inserts it at the
        // cursor.
        focused.setValue(focused.getValue() + character);
        return true;
    }

    /** A left click goes to the widget under the pointer. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        focused = null;
        if (event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }
        for (AbstractWidget widget : children) {
            if (widget.isMouseOver(event.x(), event.y())) {
                focused = widget instanceof EditBox box ? box : null;
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children) {
            graphics.text(font, widget.label(), widget.x, widget.y, 0xFFFFFFFF, true);
        }
    }
}
