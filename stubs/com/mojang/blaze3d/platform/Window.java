// Stand-in for the game's Window: a real GLFW window with no GL context, which takes the input.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class Window {

    private final long handle;
    /**
     * The size is fixed at creation, while the game's Window updates it when the window is
     * resized.
     */
    private final int width;
    private final int height;

    public Window(int width, int height, String title) {
        this.width = width;
        this.height = height;
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start; is there a display?");
        }
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(width, height, title, 0, 0);
        if (handle == 0) {
            throw new IllegalStateException("GLFW could not open a window");
        }
        GLFW.glfwFocusWindow(handle);
    }

    public long handle() {
        return handle;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
