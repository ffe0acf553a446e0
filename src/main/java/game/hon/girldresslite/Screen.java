/*
 * Base class for the game's screens. attach wires a screen to the shared MainCanvas, caches its
 * two renderers, starts a fade-in and registers the screen with the sprite manager. handleTouch
 * hit-tests one sprite slot against key 0. Subclasses supply the per-frame update, the touch
 * callback and the lifecycle hooks.
 */
package game.hon.girldresslite;

import java.util.ArrayList;

import wellavan.CanvasRenderer;
import wellavan.KeyInfo;
import wellavan.SpriteSlot;

public abstract class Screen {
    public MainCanvas canvas;
    public boolean fadingIn;
    public int fadeTime;
    public CanvasRenderer drawer;
    public CanvasRenderer overlay;
    public ArrayList entries = new ArrayList();
    public boolean infoPending;
    
    /**
     * Resets fade state and makes this screen the sprite manager's owner, so each new screen
     * must call it before using canvas.
     */
    public final void attach(MainCanvas canvas) {
        this.infoPending = false;
        this.canvas = canvas;
        this.drawer = canvas.renderer;
        this.overlay = canvas.bufferRenderer;
        this.fadingIn = true;
        this.fadeTime = 0;
        canvas.spriteManager.screen = this;
    }
    
    /**
     * Returns true only for the first visible slot hit while key 0 is held. It sets
     * spriteManager.active, so later calls fail until some other code clears that flag.
     * SelectScreen clears it after it handles a selection.
     */
    public final boolean handleTouch(SpriteSlot slot) {
        if (canvas.keyState.keys[0].pressed && !canvas.spriteManager.active && slot.visible) {
            final KeyInfo keyInfo = canvas.keyState.keys[0];
            // Hit test with inclusive edges.
            if (keyInfo.pressed && keyInfo.x >= slot.left) {
                if (keyInfo.x <= slot.right && keyInfo.y >= slot.top) {
                    if (keyInfo.y <= slot.bottom) {
                        canvas.spriteManager.active = true;
                        // The press lasts ten frames, and the slot's image is swapped to its mask.
                        slot.pressFrames = 10;
                        slot.image = slot.mask;
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    public abstract void onTouch(SpriteSlot p0);
    
    public abstract boolean update();
    
    public abstract void resume();
    
    public abstract void pause();
    
    public abstract void destroy();
    
}
