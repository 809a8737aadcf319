/*
 * Loads the menu and HUD sprites into shared static fields in one pass. load() must run before any
 * screen reads them, because every field stays null until then. Most paths are built by ui() from
 * a name under /ui/, while the tachometer and the nitro bar come from /gameplay/ under other file
 * names.
 */
package dormerix.system;

import dormerix.graphics.ImageLoader;
import dormerix.graphics.Sprite;

// Menu and HUD images; each is /ui/<field name>.png unless noted.
public final class HudImages
{
    public static Sprite header, dotOn, dotOff, selectIcon, selectIconPressed, backIcon, backIconPressed;
    public static Sprite rightArrow, rightArrowPressed, leftArrow, leftArrowPressed;
    /**
     * Two slots, filled from button_0 and button_1 in load().
     */
    public static Sprite[] buttonImages = new Sprite[2];
    public static Sprite tacho, statBarTrack, statBarFrame, positionIcon, pauseButton, pauseButtonPressed;
    public static Sprite timeIcon, keyImage, keyImageFocused, nitroIcon, lapIcon, barBackground, nitroBar;
    public static Sprite selectorImage, rowBackground, iconImage, footerImage, bottomBar;

    /**
     * Adds the /ui/ prefix and the .png suffix, so ui("header") asks for /ui/header.png.
     */
    private static Sprite ui(String name)
    {
        return (ImageLoader.load("/ui/" + name + ".png"));
    }

    public static void load()
    {
        header = ui("header");
        dotOn = ui("dotOn");
        dotOff = ui("dotOff");
        selectIcon = ui("selectIcon");
        selectIconPressed = ui("selectIconPressed");
        backIcon = ui("backIcon");
        backIconPressed = ui("backIconPressed");
        rightArrow = ui("rightArrow");
        rightArrowPressed = ui("rightArrowPressed");
        leftArrow = ui("leftArrow");
        leftArrowPressed = ui("leftArrowPressed");
        buttonImages[0] = ui("button_0");
        buttonImages[1] = ui("button_1");
        // Not under /ui/: the tachometer is loaded straight from the gameplay folder.
        tacho = ImageLoader.load("/gameplay/tacho.png");
        statBarTrack = ui("statBarTrack");
        statBarFrame = ui("statBarFrame");
        positionIcon = ui("positionIcon");
        pauseButton = ui("pauseButton");
        pauseButtonPressed = ui("pauseButtonPressed");
        timeIcon = ui("timeIcon");
        keyImage = ui("keyImage");
        keyImageFocused = ui("keyImageFocused");
        nitroIcon = ui("nitroIcon");
        lapIcon = ui("lapIcon");
        barBackground = ui("barBackground");
        // The nitro bar is the gameplay file nitro_active.png, not /ui/nitroBar.png.
        nitroBar = ImageLoader.load("/gameplay/nitro_active.png");
        selectorImage = ui("selectorImage");
        rowBackground = ui("rowBackground");
        iconImage = ui("iconImage");
        footerImage = ui("footerImage");
        bottomBar = ui("bottomBar");
    }
}
