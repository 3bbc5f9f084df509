/*
 * Runs the game's title area as one screen whose integer state decides what paint, update and
 * keyPressed do: 20 plays the intro sprite files in turn, 21 shows a sliding carousel of menu
 * bars, 22 lists three save slots, 23 browses three item lists, 24 keeps a ten-row score table
 * with three-letter name entry, and 25 and 26 show a text block. selectMenuItem acts on the
 * carousel's slot 3 or on the current list, and setState drops the images of the state being left
 * before loading those of the next. update does the timed work, such as the menu entry animation,
 * music restarts, and the score table load and insert that resetRecord arms. paint only draws from
 * fields that update and keyPressed set, apart from the intro and the carousel spin, which advance
 * inside paint. An OverlayScreen, once present and active, takes over paint, update and key input,
 * and setState(24) creates one instead of changing state.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Relies on the inherited state, prevState, softKeys, dialogManager and game fields. The class is
 * registered as a CommandListener, but commandAction is empty, so all input arrives through
 * keyPressed.
 */
public final class GardenScreen2 extends BaseScreen
        implements CommandListener {
    /**
     * Created only by setState(24). While it is non-null and OverlayScreen.active is set, paint,
     * update and keyPressed hand everything to it and return early. keyPressed disposes of it once
     * its handleKey returns true, and reloads mainBack and gameLogo, which setState dropped when
     * it created the overlay.
     */
    private OverlayScreen overlay;
    /**
     * Save slot under the pointer in state 22, kept in 0..2 by wrap-around in keyPressed.
     * selectMenuItem builds the save key from it and stores it in the engine as plotId. goBack
     * from states 25 and 26 sets it back to 0.
     */
    private int selectedRow;
    private GardenWarScene plotController;
    /**
     * Static switch read by init: when it is false, init puts the screen straight into state 21
     * whatever the constructor chose.
     */
    private static boolean initialized = true;
    private Image mainBack;
    private Image menuItem;
    private Image menuBar;
    private Image gameLogo;
    private Image enemyBarIcon;
    private SelectCursor selector;
    private Image combineBack;
    private Image letterSheet;
    private Image saveIcon;
    private Image libPanel;
    private Image weaponIcon;
    private Image weaponPicture;
    private Image animalIcon;
    private Image animalPicture;
    private Image vegeIcon;
    private Image vegePicture;
    private Image arrow;
    private Image apple;
    private Image numFont;
    private TextBlock popup;
    /**
     * Library tab in state 23: 0 lists getAnimals(), 1 lists getWeapons() and 2 lists
     * getVegetables(). The left and right keys clamp it to 0..2 rather than wrapping.
     */
    private int libraryTab;
    /**
     * Index of the first entry drawn in the six-row library window. For a list of n entries, the
     * down-key handling keeps it within 0..n-6.
     */
    private int listScroll;
    /**
     * Each library list is built on the first paint of its tab and kept for the rest of the
     * screen's life.
     */
    private Vector animalList;
    private Vector weaponList;
    private Vector vegeList;
    /**
     * Wrapped description of the highlighted library entry. Every key that can change the
     * selection sets it to null, so the next paint wraps the new entry's text.
     */
    private TextBlock descriptionText;
    /**
     * Highlighted row inside the library window, 0..5. paint treats the entry whose getIndex()
     * equals listCursor + listScroll as the selected one.
     */
    private int listCursor;
    /**
     * Set once the load for the next intro file has started, and cleared when a non-final sprite
     * ends. While it is set, paint neither starts a second load nor takes a new sprite from the
     * loader.
     */
    private boolean waitingNext;
    private SelectCursor activeSprite;
    private SelectCursor gardenSprite;
    private boolean spriteActive;
    /**
     * Passed to activeSprite.play. It goes from 0 to 1 once, when the last intro file first ends.
     * playCount 1 on the last file is the condition that lets any key leave the intro.
     */
    private int playCount;
    /**
     * Both fire once, at the end of the last intro file. loopPlayed first fetches another sprite
     * from the loader; extraPlayed, on a later end, raises playCount and clears showFirstFrame.
     */
    private boolean extraPlayed;
    private boolean loopPlayed;
    private boolean showFirstFrame = true;
    /**
     * Cleared by release. The next update in state 21 with sound on then starts the music again.
     */
    private boolean soundReady = true;
    /**
     * Score-table flags, all three set by resetRecord. nameInputMode makes state 24 edit the new
     * record's letters. needInsert makes the next update add newRecord to the table. needLoad
     * makes that update read the stored table first.
     */
    private boolean nameInputMode;
    private boolean needInsert;
    private boolean needLoad;
    /**
     * Text drawn in the table area; update sets it whenever recordCount is 0 in state 24.
     */
    private String message;
    /**
     * Created by resetRecord from the current money. Its id identifies it in the table after
     * sorting, and goBack drops it.
     */
    private ScoreRecord newRecord;
    /**
     * Letter position being edited, 0..2, wrapping at both ends.
     */
    private int nameCursor;
    /**
     * Frame of the 36-frame letter sheet for the letter under nameCursor: 0..25 stand for 'A'..'Z'
     * and 26..35 for '0'..'9'. The up and down keys wrap it within 0..35, and update writes it
     * back into playerName on every run in state 24.
     */
    private int letterIndex;
    /**
     * Set when nameCursor moves. update then reloads letterIndex from the letter now under the
     * cursor before it writes letterIndex back.
     */
    private boolean letterChanged;
    /**
     * Counts paints of state 24. Its parity makes the scroll arrows jump 2 pixels and the name
     * underline blink on alternate frames.
     */
    private int frameCounter;
    private char[] playerName = {'A', 'A', 'A'};
    private Vector records;
    /**
     * First table row shown. It matters only when recordCount exceeds 10, and the down key holds
     * it to at most recordCount - 10.
     */
    private int scrollOffset;
    private int recordCount;
    /**
     * Position of newRecord in the sorted table, set by sortRecords. paint draws that row from
     * playerName, so the letters being typed appear there.
     */
    private int newRecordIndex;
    /**
     * Counts updates in state 21. While it is below 5, paint draws the bars rising from the bottom
     * edge by 28 pixels per frame.
     */
    private int menuAnimFrame;
    /**
     * Static carousel order. paint draws entries 0..8 in slots 0..8, and the value in entry 3 is
     * the one selectMenuItem acts on. Each spin rotates the array by one place. Because the field
     * is static, the order carries over to any later instance.
     */
    private static int[] rotation;
    /**
     * Spin state. spinning is set by a left or right key and cleared when spinOffset returns to 0.
     * spinReverse picks the direction. spinDirection is false while the bars slide out and true
     * once the array has rotated and they come back. spinOffset is the shift in pixels and moves
     * 10 per paint.
     */
    private boolean spinning;
    private boolean spinDirection;
    private boolean spinReverse;
    private int spinOffset;
    /**
     * Select the animated layer drawBackground uses; paint sets them from loadProgress on every
     * frame.
     */
    private boolean useDropEffects;
    private boolean useFloatEffects;
    private boolean unusedFlag;
    /**
     * Random value drawn once in init. paint uses drop effects below 10, float effects from 10 to
     * 19 and neither from 20 up, so one screen instance keeps one background style.
     */
    private int loadProgress;
    /**
     * While true, update may load and insert the table, and the table shows its upload soft key.
     * Confirming dialog 14 sets it false, which stops that work until resetRecord, selectMenuItem
     * in state 24 or goBack sets it true again.
     */
    private boolean recordsLoaded = true;
    private boolean menuInit = false;
    /**
     * Four lines handed to NetworkPrompt.show, both on the first update and by carousel entries 11
     * and 12.
     */
    private String[] promptTexts = {"本游戏需要开启", "网络才能进行", "游戏互动是否", "立即开启网络?"};
    /**
     * Static. selectMenuItem sets it in state 22 when the chosen slot has no save, and paint then
     * shows the empty-save notice until a saved slot is chosen or goBack clears it.
     */
    private static boolean archiveEmpty;
    private CloudLayer clouds = null;
    /**
     * Fixed-size effect pools. drawBackground refills a null entry with a new effect and empties
     * an entry once that effect's draw returns true.
     */
    private FloatEffect[] floatEffects = new FloatEffect[8];
    private DropEffect[] dropEffects = new DropEffect[32];

    static {
        // Builds the initial carousel order as boxed values and unboxes them through toString and
        // parseInt, giving the ten entries 8, 9, 10, 0, 11, 12, 1, 2, 3, 5. Value 0 starts in
        // entry 3, the selected slot.
        Vector vector = new Vector();
        vector.addElement(new Integer(8));
        vector.addElement(new Integer(9));
        vector.addElement(new Integer(10));
        vector.addElement(new Integer(0));
        vector.addElement(new Integer(11));
        vector.addElement(new Integer(12));
        vector.addElement(new Integer(1));
        vector.addElement(new Integer(2));
        vector.addElement(new Integer(3));
        vector.addElement(new Integer(5));
        rotation = new int[vector.size()];
        for (int i = 0; i < vector.size(); i++)
            rotation[i] = Integer.parseInt(vector.elementAt(i).toString());

        archiveEmpty = false;
    }

    /**
     * Starts in intro state 20, or directly in menu state 21 when Config.skipIntro is set. The
     * first time no stored identifier exists, it creates a random one and stores it.
     */
    public GardenScreen2(GameData game) {
        super(game);
        records = new Vector();
        if (Config.skipIntro) {
            super.state = 21;
        } else {
            super.state = 20;
        }
        if (!RecordStore.exists("gardenWar_uuid")) {
            GameData.uuid = DrawUtil.randomId();
            RecordStore.saveUuid();
        }
    }

    /**
     * Prepares the score table for a new entry. On the next update in state 24, the stored table
     * is reloaded (needLoad) and newRecord is inserted and sorted (needInsert). paint then draws
     * that row in name-entry mode, starting from AAA. recordCount starts at 0 and is rebuilt by
     * the load.
     */
    public final void resetRecord() {
        recordCount = 0;
        recordsLoaded = true;
        nameInputMode = true;
        needInsert = true;
        needLoad = true;
        // The new record's score is the current money. It is created with 0 as its first argument,
        // and update sets its id to the table size plus one when it inserts it.
        newRecord = new ScoreRecord(0, "AAA", GameData.wallet.money);
        playerName = new char[]{'A', 'A', 'A'};
        records.removeAllElements();
    }

    /**
     * Loads the menu images and gardenSprite whatever the starting state is, picks the background
     * style once, and fetches the engine that save loading drives. It also loads the stored init
     * and mark data before checking the unlock flags for items 7 and 11.
     */
    public final void init() {
        if (!initialized)
            super.state = 21;
        mainBack = DrawUtil.loadImage("/mainback.png");
        gardenSprite = new SelectCursor("/garden", "shengchong");
        menuItem = DrawUtil.loadImage("/menuitem.png");
        menuBar = DrawUtil.loadImage("/menubar.png");
        gameLogo = DrawUtil.loadImage("/gameLogo.png");
        // Drawn once per init; paint turns it into the background style on every frame.
        loadProgress = DrawUtil.random(0, 50);
        plotController = game.getEngine();
        if (RecordStore.exists("gardenWar_init"))
            RecordStore.loadInit();
        if (RecordStore.exists("gardenWar_mark"))
            RecordStore.loadMark();
        // These flags are checked only after the stored init and mark data have been loaded.
        if (GameData.item7Unlocked)
            game.items.addItem(7);
        if (GameData.item11Unlocked)
            game.items.addItem(11);
    }

    /**
     * Draws the current state's frame. Only the intro playback and the carousel spin advance
     * inside paint; everything else draws from fields set by update and keyPressed. An open dialog
     * is drawn last over any state, but an active overlay returns before that step.
     */
    public final void paint(Graphics graphics) {
        // Recomputed each frame from the fixed loadProgress. For example, a value of 15 turns on
        // float effects only.
        if (loadProgress < 10) {
            useDropEffects = true;
            useFloatEffects = false;
            unusedFlag = false;
        } else if (loadProgress < 20) {
            useDropEffects = false;
            useFloatEffects = true;
            unusedFlag = false;
        } else {
            useDropEffects = false;
            useFloatEffects = false;
            unusedFlag = false;
        }
        // An active overlay replaces this screen's drawing entirely, including the dialog pass at
        // the end.
        if (overlay != null && OverlayScreen.active) {
            overlay.paint(graphics);
            return;
        }
        switch (super.state) {
            // Intro: a black screen, then each intro file's sprite in turn. While one sprite
            // plays, the loader for the next file is started. A sprite is taken from the loader
            // only when the loader reports it ready and no load is pending.
            case 20: // '\024'
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                if (game.loader.isReady() && !waitingNext) {
                    activeSprite = game.loader.getSprite();
                    spriteActive = true;
                }
                if (spriteActive) {
                    activeSprite.setPlaying(true);
                    int last = game.introFiles.length - 1;
                    activeSprite.play(graphics, playCount, showFirstFrame, 120, 172);
                    // On the last file, the sprite's end is handled in three passes. First,
                    // another sprite is taken from the loader. Next, playCount goes to 1 and the
                    // first frame is hidden. After that the sprite is left in place, so the screen
                    // holds until a key press. An earlier file instead releases its sprite and
                    // clears waitingNext, so the next ready sprite is picked up.
                    if (!activeSprite.isPlaying()) {
                        if (game.introIndex == last && !loopPlayed) {
                            loopPlayed = true;
                            activeSprite.release();
                            SpriteLoader.sprites.removeElement(activeSprite);
                            activeSprite = game.loader.getSprite();
                            break;
                        }
                        if (game.introIndex == last && !extraPlayed) {
                            extraPlayed = true;
                            playCount++;
                            showFirstFrame = false;
                            break;
                        }
                        if (game.introIndex == last && playCount == 1)
                            break;
                        waitingNext = false;
                        activeSprite.release();
                        SpriteLoader.sprites.removeElement(activeSprite);
                        break;
                    }
                    // On the first frame of a sprite, advances introIndex and starts loading that
                    // file in the background. If the index passes the last file, it is clamped
                    // back, no loader starts, and waitingNext stays true.
                    if (!waitingNext) {
                        waitingNext = true;
                        game.introIndex++;
                        if (game.introIndex > last) {
                            game.introIndex = last;
                            break;
                        }
                        game.loader = new SpriteLoader(null, game.introFiles[game.introIndex]);
                        game.loader.start();
                    }
                }
                break;

            // Menu carousel: nine bars along the bottom edge, each half of menubar.png wide, each
            // carrying the icon for its rotation entry. Slot 3 uses the left half of the bar
            // sheet, places its icon 30 pixels below the bar top rather than 60, and carries the
            // animated gardenSprite.
            case 21: // '\025'
                // Bars are spaced one half-sheet apart, so slot n starts at x = n * tileW.
                int tileW = menuBar.getWidth() / 2;
                int height = menuBar.getHeight();
                graphics.drawImage(mainBack, 0, 0, 0);
                // Shift binds looser than subtraction, so x is (240 - width) / 2. A 200-pixel logo
                // lands at x 20, centred on the 240-pixel-wide screen.
                graphics.drawImage(gameLogo, 240 - gameLogo.getWidth() >> 1, 50, 0);
                drawBackground(graphics);
                // Entry animation for the first five updates in state 21. Bars are drawn at y 320
                // - 28 * menuAnimFrame, so frame 0 sits at the bottom edge and frame 4 at 208;
                // after that the steady layout below takes over.
                if (menuAnimFrame < 5) {
                    for (int slot = 0; slot < 9; slot++) {
                        // With ten rotation entries and slots reaching only 8, this always yields
                        // slot itself.
                        int rotIndex = slot < rotation.length ? slot : slot - rotation.length;
                        if (slot == 3) {
                            DrawUtil.drawRegion(graphics, menuBar, 0, 0, menuBar.getWidth() / 2,
                                    menuBar.getHeight(), slot * tileW,
                                    320 - 28 * menuAnimFrame);
                            // Entry 5 does not use its own icon frame: GameData.soundOn picks one
                            // of two frames. The icon sheet is split into 13 equal-width frames.
                            if (rotation[rotIndex] == 5) {
                                if (GameData.soundOn)
                                    DrawUtil.drawRegion(graphics, menuItem, 4 * menuItem.getWidth() / 13, 0,
                                            menuItem.getWidth() / 13, menuItem.getHeight(),
                                            slot * tileW + 5, 320 - 28 * menuAnimFrame + 30);
                                else
                                    DrawUtil.drawRegion(graphics, menuItem, 5 * menuItem.getWidth() / 13, 0,
                                            menuItem.getWidth() / 13, menuItem.getHeight(),
                                            slot * tileW + 5, 320 - 28 * menuAnimFrame + 30);
                            } else {
                                DrawUtil.drawRegion(graphics, menuItem, rotation[rotIndex] * menuItem.getWidth() / 13, 0,
                                        menuItem.getWidth() / 13, menuItem.getHeight(),
                                        slot * tileW + 5, 320 - 28 * menuAnimFrame + 30);
                            }
                            gardenSprite.drawFrame(graphics, 0, slot * tileW + 15,
                                    320 - 28 * menuAnimFrame + 11);
                        } else {
                            DrawUtil.drawRegion(graphics, menuBar, menuBar.getWidth() / 2, 0, menuBar.getWidth() / 2,
                                    menuBar.getHeight(), slot * tileW,
                                    320 - 28 * menuAnimFrame);
                            if (rotation[rotIndex] == 5) {
                                if (GameData.soundOn)
                                    DrawUtil.drawRegion(graphics, menuItem, 4 * menuItem.getWidth() / 13, 0,
                                            menuItem.getWidth() / 13, menuItem.getHeight(),
                                            slot * tileW + 5, 320 - 28 * menuAnimFrame + 60);
                                else
                                    DrawUtil.drawRegion(graphics, menuItem, 5 * menuItem.getWidth() / 13, 0,
                                            menuItem.getWidth() / 13, menuItem.getHeight(),
                                            slot * tileW + 5, 320 - 28 * menuAnimFrame + 60);
                            } else {
                                DrawUtil.drawRegion(graphics, menuItem, rotation[rotIndex] * menuItem.getWidth() / 13, 0,
                                        menuItem.getWidth() / 13, menuItem.getHeight(),
                                        slot * tileW + 5, 320 - 28 * menuAnimFrame + 60);
                            }
                        }
                    }

                    break;
                }
                // A spin lasts eight paints. The offset moves 10 pixels per paint out to 40, with
                // the sign set by the direction. The array then rotates one place, and the offset
                // moves back to 0, where spinning stops. Once spinDirection is true, the bars are
                // drawn unshifted, and only gardenSprite's height still follows the offset.
                if (spinning) {
                    if (!spinReverse) {
                        if (spinDirection) {
                            spinOffset += 10;
                            if (spinOffset == 0) {
                                spinning = false;
                                spinDirection = false;
                            }
                        } else {
                            // Forward spin: at -40 the array rotates left, with entry 0 moving to
                            // the end, so the value from slot 4 becomes the selected slot 3. The
                            // initial 8, 9, 10, 0, 11, … becomes 9, 10, 0, 11, 12, …, putting 11
                            // in slot 3.
                            spinOffset -= 10;
                            if (spinOffset < -30) {
                                spinDirection = true;
                                int length;
                                int shifted[] = new int[length = rotation.length];
                                for (int slot = 0; slot < length; slot++)
                                    if (slot == 0)
                                        shifted[length - 1] = rotation[slot];
                                    else
                                        shifted[slot - 1] = rotation[slot];

                                System.arraycopy(shifted, 0, rotation, 0, length);
                            }
                        }
                    } else if (spinDirection) {
                        // Reverse spin: the offset grows to 40 and the array rotates right, with
                        // the last entry moving to the front, so the value from slot 2 moves into
                        // slot 3. The initial order becomes 5, 8, 9, 10, 0, …, with 10 selected.
                        spinOffset -= 10;
                        if (spinOffset == 0) {
                            spinning = false;
                            spinDirection = false;
                        }
                    } else {
                        spinOffset += 10;
                        if (spinOffset > 30) {
                            spinDirection = true;
                            int length;
                            int shifted[] = new int[length = rotation.length];
                            for (int slot = 0; slot < length; slot++)
                                if (slot == 0)
                                    shifted[slot] = rotation[length - 1];
                                else
                                    shifted[slot] = rotation[slot - 1];

                            System.arraycopy(shifted, 0, rotation, 0, length);
                        }
                    }
                }
                // Steady layout: bars sit at 320 minus the bar image height and are shifted by
                // spinOffset while sliding out. Here, entry 5 takes its sound-dependent icon from
                // frames 5 and 6.
                for (int slot = 0; slot < 9; slot++) {
                    int rotIndex = slot < rotation.length ? slot : slot - rotation.length;
                    if (slot == 3) {
                        if (spinDirection) {
                            DrawUtil.drawRegion(graphics, menuBar, 0, 0, menuBar.getWidth() / 2,
                                    menuBar.getHeight(), slot * tileW,
                                    320 - height);
                            if (rotation[rotIndex] == 5) {
                                if (GameData.soundOn)
                                    DrawUtil.drawRegion(graphics, menuItem, 5 * menuItem.getWidth() / 13, 0,
                                            menuItem.getWidth() / 13, menuItem.getHeight(),
                                            slot * tileW + 5, 320 - height + 30);
                                else
                                    DrawUtil.drawRegion(graphics, menuItem, 6 * menuItem.getWidth() / 13, 0,
                                            menuItem.getWidth() / 13, menuItem.getHeight(),
                                            slot * tileW + 5, 320 - height + 30);
                            } else {
                                DrawUtil.drawRegion(graphics, menuItem, rotation[rotIndex] * menuItem.getWidth() / 13, 0,
                                        menuItem.getWidth() / 13, menuItem.getHeight(),
                                        slot * tileW + 5, 320 - height + 30);
                            }
                        } else {
                            DrawUtil.drawRegion(graphics, menuBar, 0, 0, menuBar.getWidth() / 2,
                                    menuBar.getHeight(), slot * tileW + spinOffset,
                                    320 - height);
                            if (rotation[rotIndex] == 5) {
                                if (GameData.soundOn)
                                    DrawUtil.drawRegion(graphics, menuItem, 5 * menuItem.getWidth() / 13, 0,
                                            menuItem.getWidth() / 13, menuItem.getHeight(),
                                            slot * tileW + 5 + spinOffset, 320 - height + 30);
                                else
                                    DrawUtil.drawRegion(graphics, menuItem, 6 * menuItem.getWidth() / 13, 0,
                                            menuItem.getWidth() / 13, menuItem.getHeight(),
                                            slot * tileW + 5 + spinOffset, 320 - height + 30);
                            } else {
                                DrawUtil.drawRegion(graphics, menuItem, rotation[rotIndex] * menuItem.getWidth() / 13, 0,
                                        menuItem.getWidth() / 13, menuItem.getHeight(),
                                        slot * tileW + 5 + spinOffset, 320 - height + 30);
                            }
                        }
                        // gardenSprite rises by the size of the offset, so during a spin it lifts
                        // by up to 40 pixels and settles back as the offset returns to 0.
                        gardenSprite.drawFrame(graphics, 0, slot * tileW + 15,
                                (320 - height + 10) - Math.abs(spinOffset) + 5);
                        continue;
                    }
                    if (spinDirection) {
                        DrawUtil.drawRegion(graphics, menuBar, menuBar.getWidth() / 2, 0, menuBar.getWidth() / 2,
                                menuBar.getHeight(), slot * tileW,
                                320 - height);
                        if (rotation[rotIndex] == 5) {
                            if (GameData.soundOn)
                                DrawUtil.drawRegion(graphics, menuItem, 5 * menuItem.getWidth() / 13, 0,
                                        menuItem.getWidth() / 13, menuItem.getHeight(),
                                        slot * tileW + 5, 320 - height + 60);
                            else
                                DrawUtil.drawRegion(graphics, menuItem, 6 * menuItem.getWidth() / 13, 0,
                                        menuItem.getWidth() / 13, menuItem.getHeight(),
                                        slot * tileW + 5, 320 - height + 60);
                        } else {
                            DrawUtil.drawRegion(graphics, menuItem, rotation[rotIndex] * menuItem.getWidth() / 13, 0,
                                    menuItem.getWidth() / 13, menuItem.getHeight(),
                                    slot * tileW + 5, 320 - height + 60);
                        }
                    } else {
                        // During the outward part of a reverse spin the bars slide right, so an
                        // extra bar is drawn one tile left of slot 0 to cover the exposed edge.
                        // Its icon frame comes from rotation[0] by its own mapping: 7 gives a
                        // sound frame, 0 gives frame 9, and any other value v gives frame v - 1.
                        if (spinReverse && spinning && slot == 0) {
                            DrawUtil.drawRegion(graphics, menuBar, menuBar.getWidth() / 2, 0, menuBar.getWidth() / 2,
                                    menuBar.getHeight(), (slot - 1) * menuBar.getWidth() / 2 +
                                            spinOffset,
                                    320 - height);
                            if (rotation[rotIndex] == 7) {
                                if (GameData.soundOn)
                                    DrawUtil.drawRegion(graphics, menuItem, 5 * menuItem.getWidth() / 13, 0,
                                            menuItem.getWidth() / 13, menuItem.getHeight(),
                                            (slot - 1) * menuBar.getWidth() / 2 + 5 + spinOffset, 320 - height + 60);
                                else
                                    DrawUtil.drawRegion(graphics, menuItem, 6 * menuItem.getWidth() / 13, 0,
                                            menuItem.getWidth() / 13, menuItem.getHeight(),
                                            (slot - 1) * menuBar.getWidth() / 2 + 5 + spinOffset, 320 - height + 60);
                            } else if (rotation[rotIndex] == 0) {
                                DrawUtil.drawRegion(graphics, menuItem, 9 * menuItem.getWidth() / 13, 0,
                                        menuItem.getWidth() / 13, menuItem.getHeight(),
                                        (slot - 1) * menuBar.getWidth() / 2 + 5 + spinOffset, 320 - height + 60);
                            } else {
                                DrawUtil.drawRegion(graphics, menuItem, (rotation[rotIndex] - 1) * menuItem.getWidth() / 13, 0,
                                        menuItem.getWidth() / 13, menuItem.getHeight(),
                                        (slot - 1) * menuBar.getWidth() / 2 + 5 + spinOffset, 320 - height + 60);
                            }
                        }
                        DrawUtil.drawRegion(graphics, menuBar, menuBar.getWidth() / 2, 0, menuBar.getWidth() / 2,
                                menuBar.getHeight(), slot * tileW + spinOffset,
                                320 - height);
                        if (rotation[rotIndex] == 5) {
                            if (GameData.soundOn)
                                DrawUtil.drawRegion(graphics, menuItem, 5 * menuItem.getWidth() / 13, 0,
                                        menuItem.getWidth() / 13, menuItem.getHeight(),
                                        slot * tileW + 5 + spinOffset, 320 - height + 60);
                            else
                                DrawUtil.drawRegion(graphics, menuItem, 6 * menuItem.getWidth() / 13, 0,
                                        menuItem.getWidth() / 13, menuItem.getHeight(),
                                        slot * tileW + 5 + spinOffset, 320 - height + 60);
                        } else {
                            DrawUtil.drawRegion(graphics, menuItem, rotation[rotIndex] * menuItem.getWidth() / 13, 0,
                                    menuItem.getWidth() / 13, menuItem.getHeight(),
                                    slot * tileW + 5 + spinOffset, 320 - height + 60);
                        }
                    }
                }

                break;

            // Save-slot list: a tiled panel, a title from the top half of the menu sheet, and
            // three slot images cut from the thirds of save.png. Each slot image is followed by
            // its stored name when that slot exists.
            case 22: // '\026'
                graphics.drawImage(mainBack, 0, 0, 0);
                drawBackground(graphics);
                drawTiledColumn(graphics, combineBack, 240 - combineBack.getWidth() >> 1, 28);
                // Rows are one third of save.png's height apart. Slot k's image sits at y 35 +
                // lineH * (2k + 3), with its name one row lower.
                int lineH = saveIcon.getHeight() / 3;
                DrawUtil.drawRegion(graphics, menuItem, 0, 0 * menuItem.getHeight() / 2, menuItem.getWidth(),
                        menuItem.getHeight() / 2, 240 - menuItem.getWidth() >> 1, 35);
                DrawUtil.drawRegion(graphics, saveIcon, 0, 0 * saveIcon.getHeight() / 3, saveIcon.getWidth(),
                        saveIcon.getHeight() / 3, 240 - saveIcon.getWidth() >> 1, 35 + lineH * 3);
                if (GameData.saveExists[0])
                    graphics.drawString(GameData.saveNames[0], 120, 35 + lineH * 4, 17);
                DrawUtil.drawRegion(graphics, saveIcon, 0, 1 * saveIcon.getHeight() / 3, saveIcon.getWidth(),
                        saveIcon.getHeight() / 3, 240 - saveIcon.getWidth() >> 1, 35 + lineH * 5);
                if (GameData.saveExists[1])
                    graphics.drawString(GameData.saveNames[1], 120, 35 + lineH * 6, 17);
                DrawUtil.drawRegion(graphics, saveIcon, 0, 2 * saveIcon.getHeight() / 3, saveIcon.getWidth(),
                        saveIcon.getHeight() / 3, 240 - saveIcon.getWidth() >> 1, 35 + lineH * 7);
                if (GameData.saveExists[2])
                    graphics.drawString(GameData.saveNames[2], 120, 35 + lineH * 8, 17);
                // The pointer uses the same formula as the slot rows, so selectedRow 2 gives row
                // 7, beside the third slot image and 20 pixels to its left.
                graphics.drawImage(enemyBarIcon, (240 - saveIcon.getWidth() >> 1) - 20,
                        35 + ((selectedRow << 1) + 3) * lineH, 0);
                super.softKeys.draw(graphics, 2, -1, 4);
                if (archiveEmpty) {
                    graphics.setColor(0);
                    graphics.setFont(Config.font);
                    graphics.drawString("存档为空", 120, 260, 65);
                }
                break;

            // Library: the chosen tab's list is built on first use, and six rows from listScroll
            // are drawn. The entry at listCursor + listScroll gets the selector, picture, name and
            // description.
            case 23: // '\027'
                String text = null;
                graphics.drawImage(mainBack, 0, 0, 0);
                drawBackground(graphics);
                graphics.drawImage(libPanel, 240 - libPanel.getWidth() >> 1, 320 - libPanel.getHeight() >> 1, 0);
                DrawUtil.drawRegion(graphics, menuItem, 0, 1 * menuItem.getHeight() / 2, menuItem.getWidth(),
                        menuItem.getHeight() / 2, 240 - menuItem.getWidth() >> 1, 3);
                if (libraryTab == 0) {
                    super.softKeys.drawTabs(graphics, 14, 17, 13, 23);
                    if (animalList == null)
                        animalList = ItemFactory.toVector(game.items.getAnimals());
                    ShopItem selected = null;
                    // Draws exactly six rows, so the list must hold at least listScroll + 6
                    // entries. Row r is drawn at y 84 + (r - listScroll) * (icon height + 6), and
                    // its icon is frame getIndex() of the tab's sheet, which has 16, 12 or 9
                    // frames.
                    for (int row = listScroll; row < 6 + listScroll; row++) {
                        ShopItem item = (ShopItem) animalList.elementAt(row);
                        // Selection is matched against each item's getIndex(), not against its
                        // position in the list.
                        if (listCursor + listScroll == item.getIndex())
                            selected = item;
                        DrawUtil.drawRegion(graphics, animalIcon, item.getIndex() * animalIcon.getWidth() / 16, 0,
                                animalIcon.getWidth() / 16, animalIcon.getHeight(), 0,
                                84 + (row - listScroll) * (6 + animalIcon.getHeight()));
                    }

                    // The selector is drawn at x 0, on row listCursor, with rows spaced by the
                    // animal icon height plus 6.
                    selector.drawFrame(graphics, 0, 0, 84 + listCursor * (6 + animalIcon.getHeight()));
                    // The picture is loaded from the library folder on every paint, with the file
                    // chosen by the selected item's picture number.
                    animalPicture = DrawUtil.loadImage("/library/direntujian-" + selected.getPictureNumber() + ".png");
                    text = selected.getDescription();
                    graphics.drawImage(animalPicture, 92, 90, 0);
                    graphics.drawString(selected.getName(), 145, 75, 17);
                    // Built only when null, so the text stays wrapped to 121 by 86 until a key
                    // resets it, rather than being re-wrapped every frame.
                    if (descriptionText == null)
                        descriptionText = new TextBlock(text, 121, 86);
                } else if (libraryTab == 1) {
                    super.softKeys.drawTabs(graphics, 15, 16, 13, 23);
                    if (weaponList == null)
                        weaponList = ItemFactory.toVector(game.items.getWeapons());
                    ShopItem selected = null;
                    for (int row = listScroll; row < 6 + listScroll; row++) {
                        ShopItem item = (ShopItem) weaponList.elementAt(row);
                        if (listCursor + listScroll == item.getIndex())
                            selected = item;
                        DrawUtil.drawRegion(graphics, weaponIcon, item.getIndex() * weaponIcon.getWidth() / 12, 0,
                                weaponIcon.getWidth() / 12, weaponIcon.getHeight(), 0,
                                84 + (row - listScroll) * (6 + weaponIcon.getHeight()));
                    }

                    selector.drawFrame(graphics, 0, 0, 84 + listCursor * (6 + animalIcon.getHeight()));
                    weaponPicture = DrawUtil.loadImage("/library/wuqitujian-" + (selected.getIndex() + 1) + ".png");
                    text = selected.getDescription();
                    graphics.drawImage(weaponPicture, 92, 90, 0);
                    // An entry whose name equals the escaped three-character string is shown under
                    // a fixed name instead.
                    graphics.drawString(selected.getName().equals("\uff1f\uff1f\uff1f") ? "火葫芦" : selected.getName(),
                            145, 75, 17);
                    if (descriptionText == null)
                        descriptionText = new TextBlock(text, 121, 86);
                } else if (libraryTab == 2) {
                    super.softKeys.drawTabs(graphics, 15, 17, 12, 23);
                    if (vegeList == null)
                        vegeList = ItemFactory.toVector(game.items.getVegetables());
                    ShopItem selected = null;
                    for (int row = listScroll; row < 6 + listScroll; row++) {
                        ShopItem item = (ShopItem) vegeList.elementAt(row);
                        if (listCursor + listScroll == item.getIndex())
                            selected = item;
                        DrawUtil.drawRegion(graphics, vegeIcon, item.getIndex() * vegeIcon.getWidth() / 9, 0,
                                vegeIcon.getWidth() / 9, vegeIcon.getHeight(), 0,
                                84 + (row - listScroll) * (6 + vegeIcon.getHeight()));
                    }

                    selector.drawFrame(graphics, 0, 0, 84 + listCursor * (6 + animalIcon.getHeight()));
                    vegePicture = DrawUtil.loadImage("/library/vege-" + (selected.getIndex() + 1) + ".png");
                    text = selected.getDescription();
                    graphics.drawImage(vegePicture, 92, 90, 0);
                    graphics.drawString(selected.getName(), 145, 75, 17);
                    if (descriptionText == null)
                        descriptionText = new TextBlock(text, 121, 86);
                }
                if (text != null)
                    descriptionText.draw(graphics, 87, 177, 6826507);
                super.softKeys.draw(graphics, -1, -1, 4);
                graphics.drawImage(apple, 0, 320, 36);
                break;

            // Score table: up to ten rows from scrollOffset, each showing rank, three letters and
            // a right-aligned score, with blinking arrows when there are more rows. When
            // recordCount is 0, only the message and a soft key are drawn.
            case 24: // '\030'
                graphics.drawImage(mainBack, 0, 0, 0);
                drawBackground(graphics);
                drawTiledColumn(graphics, combineBack, 240 - combineBack.getWidth() >> 1, 28);
                DrawUtil.drawRegion(graphics, menuItem, 0, 1 * menuItem.getHeight() / 4, menuItem.getWidth(),
                        menuItem.getHeight() / 4, 240 - menuItem.getWidth() >> 1, 35);
                graphics.setColor(0);
                // x positions of the rank, name and score columns. The score column value is a
                // right edge; the other two are left edges.
                int cols[] = {60, 85, 185};
                // The first row sits 10 pixels below the title band drawn at y 35, which is a
                // quarter of title.png high. Rows are 22 pixels apart.
                int rowY = menuItem.getHeight() / 4 + 45;
                int offset = 0;
                frameCounter++;
                if (recordCount > 0) {
                    int end;
                    // Caps the count used for drawing at 100.
                    if (recordCount > 100)
                        recordCount = 100;
                    // Scroll window. With 11 records, scrollOffset runs 0..1. At 0 only the lower
                    // arrow shows, at the last offset only the rotated upper arrow shows, and in
                    // between both are drawn.
                    if (recordCount > 10) {
                        end = scrollOffset + 10;
                        if (scrollOffset == 0) {
                            if (frameCounter % 2 == 0)
                                graphics.drawImage(arrow, 190, 270, 20);
                            else
                                graphics.drawImage(arrow, 190, 272, 20);
                        } else if (scrollOffset == recordCount - 10) {
                            if (frameCounter % 2 == 0)
                                SelectCursor.drawTransformed(graphics, arrow, 0, 0, arrow.getWidth(),
                                        arrow.getHeight(), 3, 190, 60, 20);
                            else
                                SelectCursor.drawTransformed(graphics, arrow, 0, 0, arrow.getWidth(),
                                        arrow.getHeight(), 3, 190, 58, 20);
                        } else if (scrollOffset > 0 && scrollOffset < recordCount - 10)
                            if (frameCounter % 2 == 0) {
                                SelectCursor.drawTransformed(graphics, arrow, 0, 0, arrow.getWidth(),
                                        arrow.getHeight(), 3, 190, 60, 20);
                                graphics.drawImage(arrow, 190, 270, 20);
                            } else {
                                SelectCursor.drawTransformed(graphics, arrow, 0, 0, arrow.getWidth(),
                                        arrow.getHeight(), 3, 190, 58, 20);
                                graphics.drawImage(arrow, 190, 272, 20);
                            }
                    } else {
                        end = recordCount;
                    }
                    // In name-entry mode, the new record's row is drawn from playerName and every
                    // other row through drawRecordRow. Outside that mode, every row goes through
                    // drawRecordRow, and the soft keys depend on recordsLoaded.
                    for (int rowIdx = scrollOffset; rowIdx < end; rowIdx++) {
                        if (!nameInputMode) {
                            drawRecordRow(graphics, cols, rowY, 22, rowIdx);
                            if (recordsLoaded)
                                super.softKeys.draw(graphics, 21, 23, 4);
                            else
                                super.softKeys.draw(graphics, -1, 22, 4);
                            continue;
                        }
                        if (rowIdx == newRecordIndex) {
                            for (int col = 0; col < 3; col++)
                                if (col == 0) {
                                    // Ranks 10 and up have two digits, so they start one glyph
                                    // further left. A glyph is a tenth of num3.png's width.
                                    if (rowIdx >= 9)
                                        DrawUtil.drawNumber(graphics, numFont,
                                                (rowIdx + 1) + "",
                                                cols[col] - numFont.getWidth() / 10, rowY + 22 * (rowIdx - scrollOffset));
                                    else
                                        DrawUtil.drawNumber(graphics, numFont,
                                                (rowIdx + 1) + "",
                                                cols[col], rowY + 22 * (rowIdx - scrollOffset));
                                } else if (col == 1) {
                                    for (int charIdx = 0; charIdx < playerName.length; charIdx++) {
                                        // Maps a name character to its letter-sheet frame.
                                        // 'A'..'Z' (65..90) give frames 0..25. Any lower code,
                                        // such as '0'..'9' (48..57), subtracts 22 and gives
                                        // 26..35. update applies the reverse mapping when it
                                        // writes letters.
                                        if (playerName[charIdx] - 65 >= 0)
                                            DrawUtil.drawRegion(graphics,
                                                    letterSheet, (playerName[charIdx] - 65) * letterSheet.getWidth() / 36, 0,
                                                    letterSheet.getWidth() / 36, letterSheet.getHeight(),
                                                    (cols[col] - 7) + charIdx * letterSheet.getWidth() / 36,
                                                    rowY + 22 * (rowIdx - scrollOffset));
                                        else
                                            DrawUtil.drawRegion(graphics,
                                                    letterSheet, (playerName[charIdx] - 22) * letterSheet.getWidth() / 36, 0,
                                                    letterSheet.getWidth() / 36, letterSheet.getHeight(),
                                                    (cols[col] - 7) + charIdx * letterSheet.getWidth() / 36,
                                                    rowY + 22 * (rowIdx - scrollOffset));
                                    }

                                    // Blinking underline, 20 pixels below the row top and one
                                    // letter wide, under the letter at nameCursor.
                                    if (frameCounter % 2 == 0) {
                                        graphics.drawLine(cols[col] - 7 + nameCursor * letterSheet.getWidth() / 36,
                                                (rowY + 20) + rowIdx * 22 - scrollOffset * 22,
                                                (cols[col] - 7) + letterSheet.getWidth() / 36 +
                                                        nameCursor * letterSheet.getWidth() / 36,
                                                (rowY + 20) + rowIdx * 22 - scrollOffset * 22);
                                    }
                                } else if (col == 2) {
                                    String nameStr = ((ScoreRecord) records.elementAt(rowIdx)).getScore() + "";
                                    // Right-aligns the score at cols[2]. The width is the digit
                                    // count times one glyph width, capped at 65. For example, four
                                    // digits with 10-pixel glyphs start at 185 - 40 = 145.
                                    int charCount = nameStr.length() * (numFont.getWidth() / 10);
                                    if (charCount > 65)
                                        charCount = 65;
                                    DrawUtil.drawNumber(graphics, numFont, nameStr, cols[col] - charCount,
                                            rowY + 22 * (rowIdx - scrollOffset));
                                }

                        } else {
                            drawRecordRow(graphics, cols, rowY, 22, rowIdx);
                        }
                        super.softKeys.draw(graphics, -1, 2, 4);
                    }

                    break;
                }
                // Reached only when recordCount is 0, because the branch above breaks out
                // otherwise.
                if (message != null) {
                    graphics.drawString(message, cols[0], rowY, 20);
                }
                super.softKeys.draw(graphics, -1, 23, 4);
                break;

            // Both text pages draw the TextBlock that selectMenuItem prepared before changing
            // state.
            case 25: // '\031'
            case 26: // '\032'
                graphics.drawImage(mainBack, 0, 0, 0);
                drawBackground(graphics);
                popup.draw(graphics, 10, 20, 0xffffff, 0);
                super.softKeys.draw(graphics, -1, -1, 4);
                break;
        }
        // Dialogs draw over every state's frame.
        if (super.dialogManager.visible)
            super.dialogManager.render();
    }

    /**
     * Draws a column eight rows high, each row a third of the image: the top third once, the
     * middle third for rows 1 to 6, and the bottom third at row 7. A 60-pixel-high image therefore
     * yields a 160-pixel column.
     */
    private static void drawTiledColumn(Graphics graphics, Image image, int x, int y) {
        for (int row = 0; row < 8; row++)
            if (row == 0)
                DrawUtil.drawRegion(graphics, image, 0, 0 * image.getHeight() / 3, image.getWidth(),
                        image.getHeight() / 3, x, y);
            else if (row == 7)
                DrawUtil.drawRegion(graphics, image, 0, 2 * image.getHeight() / 3, image.getWidth(),
                        image.getHeight() / 3, x, y + 7 * image.getHeight() / 3);
            else
                DrawUtil.drawRegion(graphics, image, 0, 1 * image.getHeight() / 3, image.getWidth(),
                        image.getHeight() / 3, x, y + row * image.getHeight() / 3);

    }

    /**
     * Draws one table row from records at index. Its y is rowY plus 22 for each row below
     * scrollOffset, and the rank, name and score columns follow the same rules as the name-entry
     * row.
     */
    private void drawRecordRow(Graphics graphics, int[] cols, int rowY, int rowStep, int index) {
        // recordCount can exceed the number of records held, for example a stored count of 11 with
        // ten pairs read back by selectMenuItem, so rows past the end are skipped here.
        if (index > records.size() - 1)
            return;
        for (int col = 0; col < 3; col++)
            if (col == 0) {
                if (index >= 9)
                    DrawUtil.drawNumber(graphics, numFont,
                            (index + 1) + "",
                            cols[col] - numFont.getWidth() / 10, rowY + 22 * (index - scrollOffset));
                else
                    DrawUtil.drawNumber(graphics, numFont,
                            (index + 1) + "",
                            cols[col], rowY + 22 * (index - scrollOffset));
            } else {
                if (col == 1) {
                    // Uses the same letter-sheet mapping as the name-entry row: 'A'..'Z' go to
                    // frames 0..25, and lower codes subtract 22.
                    char chars[] = ((ScoreRecord) records.elementAt(index)).name.toCharArray();
                    for (int charIdx = 0; charIdx < chars.length; charIdx++)
                        if (chars[charIdx] - 65 >= 0)
                            DrawUtil.drawRegion(graphics, letterSheet,
                                    (chars[charIdx] - 65) * letterSheet.getWidth() / 36, 0, letterSheet.getWidth() / 36,
                                    letterSheet.getHeight(),
                                    (cols[col] - 7) + charIdx * letterSheet.getWidth() / 36,
                                    rowY + 22 * (index - scrollOffset));
                        else
                            DrawUtil.drawRegion(graphics, letterSheet,
                                    (chars[charIdx] - 22) * letterSheet.getWidth() / 36, 0, letterSheet.getWidth() / 36,
                                    letterSheet.getHeight(),
                                    (cols[col] - 7) + charIdx * letterSheet.getWidth() / 36,
                                    rowY + 22 * (index - scrollOffset));

                    continue;
                }
                if (col == 2) {
                    String text = ((ScoreRecord) records.elementAt(index)).score + "";
                    int charCount = text.length() * (numFont.getWidth() / 10);
                    if (charCount > 65)
                        charCount = 65;
                    DrawUtil.drawNumber(graphics, numFont, text, cols[col] - charCount, rowY + 22 * (index - scrollOffset));
                }
            }

    }

    /**
     * Drops the menu and save-list images and gardenSprite, and puts the screen into state 21
     * directly rather than through setState, so nothing is reloaded here.
     */
    public final void release() {
        DrawUtil.log("mainScreen", "onRelease");
        mainBack = null;
        menuItem = null;
        menuBar = null;
        if (gardenSprite != null) {
            gardenSprite.release();
            gardenSprite = null;
        }
        clouds = null;
        // With soundReady false, the next update in state 21 restarts the music if sound is on.
        soundReady = false;
        combineBack = null;
        saveIcon = null;
        enemyBarIcon = null;
        gameLogo = null;
        super.state = 21;
    }

    /**
     * Per-frame logic: shows the network prompt once, yields to an active overlay, advances the
     * menu entry animation and music in state 21, and in state 24 loads, inserts and edits the
     * score table.
     */
    public final void update() {
        // Runs on the first update only. It comes before the overlay check, so the prompt is
        // requested even while an overlay is active.
        if (!menuInit) {
            NetworkPrompt.show(promptTexts, 3, new InitPromptHandler(this));
            menuInit = true;
        }
        if (overlay != null && OverlayScreen.active) {
            overlay.tick();
            return;
        }
        if (super.state == 21) {
            menuAnimFrame++;
            // && binds tighter than ||, so the music starts when sound is on but has not played
            // since release, or whenever replayMusic is set. replayMusic is cleared here so it
            // triggers only one play.
            if (GameData.soundOn && !soundReady || GameData.replayMusic) {
                GameData.replayMusic = false;
                GameData.music.play();
                soundReady = true;
            }
        }
        if (super.state == 24 && recordsLoaded) {
            // Reads the stored table once per resetRecord: an int count, then that many pairs of a
            // UTF name and an int score. Each entry is built with i + 1 as its first argument. The
            // count is capped at 10 before reading.
            if (needLoad && RecordStore.exists("gardenWar_record")) {
                try {
                    byte data[] = RecordStore.read("gardenWar_record", 1);
                    ByteArrayInputStream stream = new ByteArrayInputStream(data);
                    DataInputStream dataIn = new DataInputStream(stream);
                    recordCount = dataIn.readInt();
                    if (recordCount > 10)
                        recordCount = 10;
                    // A stored count of 0 leaves the in-memory records as they are.
                    if (recordCount > 0) {
                        records.removeAllElements();
                        for (int i = 0; i < recordCount; i++) {
                            ScoreRecord entry = new ScoreRecord(i + 1, dataIn.readUTF(), dataIn.readInt());
                            records.addElement(entry);
                        }

                    }
                    // On a read error the stack trace is printed, and needLoad is still cleared
                    // below, so the load is not retried.
                    dataIn.close();
                } catch (Exception error) {
                    error.printStackTrace();
                }
                needLoad = false;
            }
            // Adds the new record once and re-sorts. After ten stored records are loaded, the
            // table briefly holds 11; the paint window, drawRecordRow and saveRecords all handle
            // that count.
            if (needInsert) {
                needInsert = false;
                // The new id is the table size plus one. sortRecords and the name-entry key both
                // find the record by this id.
                newRecord.id = records.size() + 1;
                records.addElement(newRecord);
                recordCount++;
                records = sortRecords(records);
            }
            // Must run before the write-back below. After the cursor moves, letterIndex is
            // refreshed from the letter now under it; otherwise the previous letter's index would
            // be written over the new position.
            if (letterChanged) {
                letterChanged = false;
                if (playerName[nameCursor] - 65 >= 0)
                    letterIndex = playerName[nameCursor] - 65;
                else
                    letterIndex = playerName[nameCursor] - 22;
                for (int i = 0; i < playerName.length; i++)
                    System.out.println("name[" + i + "] = " + playerName[i]);

            }
            // indices 0-25 are letters A-Z, 26-35 map to digits '0'-'9'
            if (letterIndex > 25)
                playerName[nameCursor] = (char) (22 + letterIndex);
            else
                playerName[nameCursor] = (char) (65 + letterIndex);
            // paint shows this message in place of the table while the count is 0.
            if (recordCount == 0)
                message = "您的游戏记录为空。";
        }
    }

    /**
     * Replaces the stored table. The in-memory record count is written, followed by at most the
     * first 10 name/score pairs. With 11 records in memory
     * after an insert, it writes count 11 and 10 pairs. Both readers stop after 10 entries, so
     * they never read past the pairs.
     */
    private void saveRecords() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(stream);
            dataOut.writeInt(records.size());
            if (records.size() > 0) {
                for (int i = 0; i < records.size() && i <= 9; i++) {
                    ScoreRecord entry = (ScoreRecord) records.elementAt(i);
                    dataOut.writeUTF(entry.name);
                    dataOut.writeInt(entry.score);
                }

            }
            // The old record is deleted only once the new one is built, just before it is written.
            RecordStore.delete("gardenWar_record");
            RecordStore.write("gardenWar_record", stream.toByteArray());
            stream.close();
            dataOut.close();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Sorts into descending score order. Each time a later entry beats the current front entry,
     * the two are swapped at once, so after each outer step buffer[i] holds the best of the
     * remaining entries. Scores 50, 80 and a new 70 become 80, 50, 70 and then 80, 70, 50, giving
     * newRecordIndex 1. Equal scores are not swapped.
     */
    private Vector sortRecords(Vector vector) {
        ScoreRecord buffer[] = new ScoreRecord[vector.size()];
        vector.copyInto(buffer);
        vector.removeAllElements();
        for (int i = 0; i < buffer.length - 1; i++) {
            int best = i;
            for (int j = i + 1; j < buffer.length; j++) {
                if (buffer[j].score > buffer[i].score)
                    best = j;
                if (i != best) {
                    ScoreRecord tmp = buffer[i].copy();
                    buffer[i] = buffer[best].copy();
                    buffer[best] = tmp.copy();
                    best = i;
                }
            }

        }

        // Refills the same Vector in sorted order and records where the entry with newRecord's id
        // ended up, so newRecord must be non-null when this runs.
        for (int i = 0; i < buffer.length; i++) {
            if (buffer[i].id == newRecord.id)
                newRecordIndex = i;
            vector.addElement(buffer[i]);
        }

        return vector;
    }

    /**
     * Routes keys by state. An active overlay gets every key first, and nothing else runs in that
     * case.
     */
    public final void keyPressed(int key) {
        if (overlay != null && OverlayScreen.active) {
            if (overlay.handleKey(key)) {
                mainBack = DrawUtil.loadImage("/mainback.png");
                gameLogo = DrawUtil.loadImage("/gameLogo.png");
                OverlayScreen.active = false;
                overlay.dispose();
                overlay = null;
            }
            return;
        }
        if (super.state == 20) {
            // The intro is left only once the last file has played through with playCount 1, or at
            // any time with the '9' key. SpriteLoader.stopAll() is called before switching.
            if (game.introIndex == game.introFiles.length - 1 && playCount == 1 || key == 57) {
                SpriteLoader.stopAll();
                setState(21);
            }
            return;
        }
        switch (super.state) {
            case 21: // '\025'
                switch (key) {
                    case -7: // '\uFFF9'
                        goBack();
                        break;

                    case -6: // '\uFFFA'
                    case -5: // '\uFFFB'
                    case 53: // '5'
                        selectMenuItem();
                        break;

                    case -4: // '\uFFFC'
                    case 54: // '6'
                        // A new spin starts only when none is running, so presses during the
                        // eight-paint animation are ignored.
                        if (!spinning) {
                            spinning = true;
                            spinReverse = false;
                        }
                        break;

                    case -3: // '\uFFFD'
                    case 52: // '4'
                        if (!spinning) {
                            spinning = true;
                            spinReverse = true;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 22: // '\026'
                switch (key) {
                    case -7: // '\uFFF9'
                        goBack();
                        break;

                    case -6: // '\uFFFA'
                    case -5: // '\uFFFB'
                    case 53: // '5'
                        selectMenuItem();
                        break;

                    case -2: // '\uFFFE'
                    case 56: // '8'
                        // The pointer wraps through the three slots: down from 2 goes to 0, and up
                        // from 0 goes to 2.
                        selectedRow++;
                        if (selectedRow > 2)
                            selectedRow = 0;
                        break;

                    case -1: // '\uFFFF'
                    case 50: // '2'
                        selectedRow--;
                        if (selectedRow < 0)
                            selectedRow = 2;
                        break;

                    default:
                        break;
                }
                break;

            case 23: // '\027'
                switch (key) {
                    case -7: // '\uFFF9'
                        animalPicture = null;
                        weaponPicture = null;
                        vegePicture = null;
                        goBack();
                        break;

                    case -4: // '\uFFFC'
                    case 54: // '6'
                        // Changing tab resets the window and drops the cached pictures and text,
                        // so the next paint rebuilds them for the new tab.
                        descriptionText = null;
                        listScroll = 0;
                        listCursor = 0;
                        animalPicture = null;
                        weaponPicture = null;
                        vegePicture = null;
                        libraryTab++;
                        if (libraryTab > 2)
                            libraryTab = 2;
                        break;

                    case -3: // '\uFFFD'
                    case 52: // '4'
                        descriptionText = null;
                        listScroll = 0;
                        listCursor = 0;
                        animalPicture = null;
                        weaponPicture = null;
                        vegePicture = null;
                        libraryTab--;
                        if (libraryTab < 0)
                            libraryTab = 0;
                        break;

                    case -2: // '\uFFFE'
                    case 56: // '8'
                        InputState.scrollDirection = -2;
                        descriptionText = null;
                        listCursor++;
                        // Down: the cursor moves within rows 0..4. Past row 4, the window scrolls
                        // while it can; at the end of the list, the cursor moves to the last row,
                        // 5. With ten entries, the window stops at listScroll 4 and the cursor
                        // then reaches row 5.
                        if (listCursor > 4) {
                            listCursor = 4;
                            if (libraryTab == 0) {
                                if (listScroll < animalList.size() - 6)
                                    listScroll++;
                                else if (listScroll > animalList.size() - 6)
                                    listScroll = animalList.size() - 6;
                                else
                                    listCursor = 5;
                            } else if (libraryTab == 1) {
                                if (listScroll < weaponList.size() - 6)
                                    listScroll++;
                                else if (listScroll > weaponList.size() - 6)
                                    listScroll = weaponList.size() - 6;
                                else
                                    listCursor = 5;
                            } else {
                                if (listScroll < vegeList.size() - 6)
                                    listScroll++;
                                else if (listScroll > vegeList.size() - 6)
                                    listScroll = vegeList.size() - 6;
                                else
                                    listCursor = 5;
                            }
                        }
                        break;

                    case -1: // '\uFFFF'
                    case 50: // '2'
                        InputState.scrollDirection = -1;
                        descriptionText = null;
                        // Up mirrors down: the cursor stays on row 1 while the window can scroll
                        // back, and reaches row 0 only at listScroll 0.
                        if (--listCursor < 0)
                            listCursor = 0;
                        if (listCursor < 1)
                        {
                            listCursor = 1;
                            if (listScroll > 0) {
                                listScroll--;
                            } else if (listScroll < 0) {
                                listScroll = 0;
                            } else
                                listCursor = 0;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 24: // '\030'
                switch (key) {
                    case -7: // '\uFFF9'
                        goBack();
                        break;

                    case -6: // '\uFFFA'
                        // Works only while recordsLoaded is set. Without a stored province it
                        // shows dialog 16, whose confirm leads to state 27; otherwise it shows
                        // dialog 12.
                        if (recordsLoaded)
                            if (!RecordStore.exists("gardenWar_province"))
                                super.dialogManager.show(16, "在上传积分之前请您设置下您所在的省份，方便记录信息。完成设置之后，请重新上传积分！");
                            else
                                super.dialogManager.show(12, "是否上传记录至网络与其他玩家一比高下？");
                        break;

                    case -5: // '\uFFFB'
                    case 53: // '5'
                        selectMenuItem();
                        break;

                    case -4: // '\uFFFC'
                    case 54: // '6'
                        // Moving the name cursor wraps within the three letters and sets
                        // letterChanged, so update reloads letterIndex for the new position.
                        if (nameInputMode) {
                            letterChanged = true;
                            nameCursor++;
                            if (nameCursor > 2)
                                nameCursor = 0;
                        }
                        break;

                    case -3: // '\uFFFD'
                    case 52: // '4'
                        if (nameInputMode) {
                            letterChanged = true;
                            nameCursor--;
                            if (nameCursor < 0)
                                nameCursor = 2;
                        }
                        break;

                    case -2: // '\uFFFE'
                    case 56: // '8'
                        if (nameInputMode) {
                            // Cycles the letter frame through 0..35 with wrap-around; update
                            // writes the matching character into playerName on its next run.
                            letterIndex++;
                            if (letterIndex > 35)
                                letterIndex = 0;
                        } else if (recordCount > 10) {
                            scrollOffset++;
                            if (scrollOffset > recordCount - 10)
                                scrollOffset = recordCount - 10;
                        }
                        InputState.scrollDirection = -2;
                        break;

                    case -1: // '\uFFFF'
                    case 50: // '2'
                        if (nameInputMode) {
                            letterIndex--;
                            if (letterIndex < 0)
                                letterIndex = 35;
                        } else {
                            scrollOffset--;
                            if (scrollOffset < 0)
                                scrollOffset = 0;
                        }
                        InputState.scrollDirection = -1;
                        break;

                    default:
                        break;
                }
                break;

            case 25: // '\031'
            case 26: // '\032'
                if (key == -7)
                    goBack();
                break;

            case 27: // '\033'
                break;
        }
    }

    public final void onHide() {
    }

    public final void pointerPressed(int x, int y) {
    }

    /**
     * Handles dialog buttons by dialog id. Each id has its own block, and buttons with no case
     * leave the dialog open.
     */
    public final void onDialogResult(int dialogId, int button) {
        if (dialogId == 11)
            switch (button) {
                case -6: // '\uFFFA'
                case -5: // '\uFFFB'
                    // Exit confirmation: stored data is saved and the stores are closed before the
                    // screen manager exits.
                    RecordStore.saveAll();
                    RecordStore.closeAll();
                    game.getScreenManager().exit();
                    break;

                case -7: // '\uFFF9'
                    super.dialogManager.close();
                    break;
            }
        if (dialogId == 15)
            switch (button) {
                case -7: // '\uFFF9'
                    super.dialogManager.close();
                    break;

                case -6: // '\uFFFA'
                    super.dialogManager.close();
                    // Refreshes stored data, resets the overlay page, and opens the score overlay
                    // through setState(24).
                    RecordStore.refresh();
                    OverlayScreen.page = 0;
                    setState(24);
                    break;
            }
        if (dialogId == 16)
            switch (button) {
                case -7: // '\uFFF9'
                    super.dialogManager.close();
                    break;

                case -6: // '\uFFFA'
                    super.dialogManager.close();
                    setState(27);
                    break;
            }
        if (dialogId == 13)
            switch (button) {
                case -7: // '\uFFF9'
                    super.dialogManager.close();
                    break;

                default:
                    break;
            }
        if (dialogId == 14)
            switch (button) {
                case -6: // '\uFFFA'
                case -5: // '\uFFFB'
                    // Confirming clears recordsLoaded, which stops update's table work and
                    // switches the table's soft keys.
                    recordsLoaded = false;
                    super.dialogManager.close();
                    break;

                case -7: // '\uFFF9'
                    super.dialogManager.close();
                    break;
            }
        if (dialogId == 2 || dialogId == 21)
            switch (button) {
                case -6: // '\uFFFA'
                case -5: // '\uFFFB'
                    super.dialogManager.close();
                    break;
            }
    }

    /**
     * Switches state. Asking for the current state does nothing, and 24 is handed to the overlay.
     * Otherwise, the images used by the state being left are dropped before those of the new state
     * are loaded, so only one state's images are held at a time.
     */
    public final void setState(int newState) {
        if (super.state == newState) {
            return;
        }
        // State 24 leaves super.state unchanged: an OverlayScreen is created and takes over, and
        // mainBack and gameLogo are dropped until keyPressed closes the overlay and reloads them.
        if (newState == 24) {
            overlay = new OverlayScreen(game.getScreenManager());
            mainBack = null;
            gameLogo = null;
            return;
        }
        DrawUtil.log("mainScreen", "onNextState|state = " + newState);
        prevState = super.state;
        // Each case nulls the images that the state being left uses; gardenSprite and selector are
        // first released through their own release.
        switch (prevState) {

            case 21: // '\025'
                mainBack = null;
                gardenSprite.release();
                gardenSprite = null;
                menuItem = null;
                menuBar = null;
                gameLogo = null;
                break;

            case 22: // '\026'
                combineBack = null;
                saveIcon = null;
                enemyBarIcon = null;
                menuItem = null;
                break;

            case 23: // '\027'
                libPanel = null;
                enemyBarIcon = null;
                selector.release();
                menuItem = null;
                animalIcon = null;
                weaponIcon = null;
                vegeIcon = null;
                arrow = null;
                apple = null;
                break;

            case 24: // '\030'
                combineBack = null;
                letterSheet = null;
                numFont = null;
                arrow = null;
                menuItem = null;
                break;

            case 27: // '\033'
                combineBack = null;
                break;
        }
        // The new state is stored before its images load, so paint in the new state finds them in
        // place.
        super.state = newState;
        switch (super.state) {
            case 21: // '\025'
                mainBack = DrawUtil.loadImage("/mainback.png");
                gardenSprite = new SelectCursor("/garden", "shengchong");
                menuItem = DrawUtil.loadImage("/menuitem.png");
                menuBar = DrawUtil.loadImage("/menubar.png");
                gameLogo = DrawUtil.loadImage("/gameLogo.png");
                break;
            case 22: // '\026'
                mainBack = DrawUtil.loadImage("/mainback.png");
                combineBack = DrawUtil.loadImage("/menu/combineback2.png");
                saveIcon = DrawUtil.loadImage("/save.png");
                enemyBarIcon = DrawUtil.loadImage("/enemybaricon.png");
                menuItem = DrawUtil.loadImage("/menu/mainmenu.png");
                break;
            case 23: // '\027'
                libPanel = DrawUtil.loadImage("/menu/lib.png");
                enemyBarIcon = DrawUtil.loadImage("/enemybaricon.png");
                selector = new SelectCursor("/", "xuanzekuang");
                menuItem = DrawUtil.loadImage("/menu/mainmenu.png");
                animalIcon = DrawUtil.loadImage("/menu/animalicon.png");
                weaponIcon = DrawUtil.loadImage("/menu/wuqiicon.png");
                vegeIcon = DrawUtil.loadImage("/menu/vegesicon.png");
                arrow = DrawUtil.loadImage("/garden/arrow.png");
                apple = DrawUtil.loadImage("/apple.png");

            // State 23 has no break, so it falls into this case and also loads mainBack.
            case 25: // '\031'
            case 26: // '\032'
                mainBack = DrawUtil.loadImage("/mainback.png");
                break;

            case 24: // '\030'
                mainBack = DrawUtil.loadImage("/mainback.png");
                combineBack = DrawUtil.loadImage("/menu/combineback2.png");
                letterSheet = DrawUtil.loadImage("/menu/abc.png");
                menuItem = DrawUtil.loadImage("/title.png");
                numFont = DrawUtil.loadImage("/num3.png");
                arrow = DrawUtil.loadImage("/arrow.png");
                break;
            case 27: // '\033'
                mainBack = DrawUtil.loadImage("/mainback.png");
                break;
        }
    }

    /**
     * Acts on the confirm key: in the menu, on the value in carousel slot 3; in state 22, on the
     * chosen save slot; in state 24, on name entry or a table reload.
     */
    private void selectMenuItem() {
        switch (super.state) {
            case 21: // '\025'
                // Values with no case here do nothing.
                switch (rotation[3]) {
                    case 0: // '\0'
                        game.getScreenManager().show(3);
                        break;

                    case 4: // '\004'
                        setState(23);
                        break;

                    case 2: // '\002'
                        setState(22);
                        break;

                    case 1: // '\001'
                        if (GameData.gardenOpen)
                            game.getScreenManager().show(4);
                        else
                            super.dialogManager.show(2, "菜园未开启！");
                        break;

                    case 3: // '\003'
                    {
                        // The mode is set right after show(5), on the screen the manager then
                        // reports as current.
                        game.getScreenManager().show(5);
                        ((ModeScreen) game.getScreenManager().current).mode = 2;
                        break;
                    }

                    case 5: // '\005'
                        if (GameData.soundOn) {
                            GameData.soundOn = false;
                            GameData.music.stop();
                        } else {
                            GameData.soundOn = true;
                            // Turning sound on loads the music first if it has not been loaded
                            // yet.
                            if (!GameData.music.loaded) {
                                GameData.music.load(true);
                                GameData.music.play();
                            } else
                            {
                            GameData.music.play();
                        }}
                        break;

                    case 7: // '\007'
                        // needLoad makes update read the table again once state 24 work runs.
                        needLoad = true;
                        OverlayScreen.page = 0;
                        setState(24);
                        break;

                    case 8: // '\b'
                        popup = new TextBlock(Config.infoTexts[1], 220, 280);
                        setState(25);
                        break;

                    case 9: // '\t'
                        popup = new TextBlock(Config.infoTexts[0], 220, 280);
                        setState(26);
                        break;

                    case 10: // '\n'
                        // With skipIntro set, entry 10 stops the music and opens screen 5 in mode
                        // 0. Otherwise it asks through dialog 11, whose confirm exits.
                        if (Config.skipIntro) {
                            if (GameData.soundOn)
                                GameData.music.stop();
                            game.getScreenManager().show(5);
                            ((ModeScreen) game.getScreenManager().current).mode = 0;
                        } else
                        {
                            super.dialogManager.show(11, "确定要退出菜园保卫战？");
                        }
                        break;

                    case 11: // '\013'
                        // Entries 11 and 12 show the network prompt with a follow-up handler while
                        // the game has not been started; once it has started, they call startApp
                        // or pauseApp directly.
                        if (!GameBootstrap.gameStarted) {
                            NetworkPrompt.show(promptTexts, 3, new StartAppPromptHandler(this));
                            break;
                        }
                        GameBootstrap.startApp(game.getMidlet());
                        break;

                    case 12: // '\f'
                        if (!GameBootstrap.gameStarted) {
                            NetworkPrompt.show(promptTexts, 3, new GardenMenuListener(this));
                            break;
                        }
                        GameBootstrap.pauseApp(game.getMidlet());
                        break;

                    default:
                        break;
                }
                break;

            case 22: // '\026'
                // A slot counts as saved when its start key exists. Otherwise, the empty-save
                // notice is raised and nothing else changes.
                if (RecordStore.exists("gardenWar_plotSave_start_" + selectedRow)) {
                    archiveEmpty = false;
                    // The engine is set to mode 11, reset and put in state 15, and the play
                    // screen is shown in state 300, all before the save is read. The loaded values
                    // below therefore land on the freshly reset engine.
                    plotController.mode = 11;
                    plotController.init();
                    plotController.setState(15);
                    game.getScreenManager().show(3);
                    game.getScreenManager().current.setState(300);
                    try {
                        // Save layout, read in order: a short item count, that many item-id bytes,
                        // and one boolean per item in the resulting list. Then, after the init and
                        // mark data are reloaded, a short money amount and two cursor bytes
                        // follow.
                        byte data[] = RecordStore.read("gardenWar_plotSave_start_" + selectedRow, 1);
                        ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        DataInputStream dataIn = new DataInputStream(stream);
                        short count;
                        plotController.loadedFromSave = true;
                        // A count of 0 keeps the current item list, and the booleans are then read
                        // for those items.
                        if ((count = dataIn.readShort()) != 0) {
                            game.items.items.removeAllElements();
                        }
                        for (int index = 0; index < count; index++)
                            game.items.addItem(dataIn.readByte());

                        boolean item7State = true;
                        boolean item11State = true;
                        // The stored states of items 7 and 11 are kept aside so they can be
                        // reapplied after the init and mark data load. If the list has no such
                        // item, that saved state stays true.
                        for (int index = 0; index < game.items.items.size(); index++) {
                            ShopItem item = (ShopItem) game.items.items.elementAt(index);
                            if (item.id == 7) {
                                item7State = dataIn.readBoolean();
                                item.unlocked = item7State;
                            } else {
                                if (item.id == 11) {
                                    item11State = dataIn.readBoolean();
                                    item.unlocked = item11State;
                                } else {
                                    item.unlocked = dataIn.readBoolean();
                                }
                            }
                            // Puts the same object back at the same index, so the list order is
                            // unchanged.
                            game.items.items.removeElementAt(index);
                            game.items.items.insertElementAt(item, index);
                        }

                        if (RecordStore.exists("gardenWar_init"))
                            RecordStore.loadInit();
                        if (RecordStore.exists("gardenWar_mark"))
                            RecordStore.loadMark();
                        // Reapplied after the stored init and mark data are loaded, and only when
                        // each item's unlock flag is set.
                        if (GameData.item7Unlocked)
                            game.items.setItem(7, item7State);
                        if (GameData.item11Unlocked)
                            game.items.setItem(11, item11State);
                        // Read only after the reloads above, matching the write order. Money is
                        // stored as a short, so it lies in -32768..32767.
                        GameData.wallet.setAmount(dataIn.readShort());
                        plotController.plot.cursorX = dataIn.readByte();
                        plotController.plot.cursorY = dataIn.readByte();
                        dataIn.close();
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                    // Set even if reading failed, so the engine keeps its reset state under this
                    // slot's id.
                    plotController.plotId = selectedRow;
                    plotController.variant = 1;
                    plotController.plot.refresh();
                } else {
                    archiveEmpty = true;
                }
                break;

            case 24: // '\030'
                // Name entry: the record with newRecord's id gets the typed name, name entry ends,
                // and the table is written back; the other rows are untouched.
                if (nameInputMode) {
                    int i = 0;
                    while (i < records.size()) {
                        ScoreRecord entry = (ScoreRecord) records.elementAt(i);
                        if (entry.id != newRecord.id) {
                            i++;
                            continue;
                        }
                        String name = new String(playerName);
                        System.out.println("name = " + name);
                        entry.name = name;
                        records.removeElementAt(i);
                        records.insertElementAt(entry, i);
                        break;
                    }
                    nameInputMode = false;
                    saveRecords();
                } else {
                    // Outside name entry, the key reloads the stored table, reading at most ten
                    // pairs but keeping the stored count, which can be 11. A missing store empties
                    // the table.
                    recordsLoaded = true;
                    if (RecordStore.exists("gardenWar_record"))
                        try {
                            byte data[] = RecordStore.read("gardenWar_record", 1);
                            ByteArrayInputStream stream = new ByteArrayInputStream(data);
                            DataInputStream dataIn = new DataInputStream(stream);
                            recordCount = dataIn.readInt();
                            if (recordCount > 0) {
                                records.removeAllElements();
                                for (int i = 0; i < recordCount && i <= 9; i++) {
                                    ScoreRecord entry = new ScoreRecord(i + 1, dataIn.readUTF(), dataIn.readInt());
                                    records.addElement(entry);
                                }

                            }
                            dataIn.close();
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    else {
                        recordCount = 0;
                        records.removeAllElements();
                    }
                }
                // Resets the letter editor to frame 0 at position 0.
                letterIndex = 0;
                nameCursor = 0;
                break;

            default:
                break;
        }
    }

    /**
     * Back key: the text pages return to the menu with the save pointer reset. The save, library
     * and table states also clear every score-table field before returning. The menu itself
     * ignores the key.
     */
    private void goBack() {
        switch (super.state) {
            default:
                break;

            case 21: // '\025'
                break;

            case 25: // '\031'
            case 26: // '\032'
                selectedRow = 0;
                setState(21);
                break;

            case 22: // '\026'
            case 23: // '\027'
            case 24: // '\030'
                archiveEmpty = false;
                nameInputMode = false;
                needInsert = false;
                if (newRecord != null)
                    newRecord = null;
                if (!recordsLoaded)
                    recordsLoaded = true;
                records.removeAllElements();
                recordCount = 0;
                letterIndex = 0;
                nameCursor = 0;
                scrollOffset = 0;
                setState(21);
                break;
        }
    }

    /**
     * Draws the chosen animated layer. A null pool slot gets a new effect, which is first drawn on
     * the next frame. A slot whose draw returns true is emptied and refilled on the following
     * frame.
     */
    private void drawBackground(Graphics graphics) {
        if (useDropEffects) {
            for (int i = 0; i < dropEffects.length; i++)
                if (dropEffects[i] == null) {
                    dropEffects[i] = new DropEffect();
                } else {
                    if (dropEffects[i].draw(graphics))
                        dropEffects[i] = null;
                }

        } else if (useFloatEffects) {
            for (int i = 0; i < floatEffects.length; i++)
                if (floatEffects[i] == null) {
                    floatEffects[i] = new FloatEffect();
                } else {
                    if (floatEffects[i].draw(graphics))
                        floatEffects[i] = null;
                }

        } else {
            // With no effect style chosen, any float effects and the cloud layer are dropped; drop
            // effects are left as they are.
            for (int i = 0; i < floatEffects.length; i++)
                if (floatEffects[i] != null)
                    floatEffects[i] = null;

            if (clouds != null)
                clouds = null;
        }
    }

    public final void commandAction(Command command, Displayable displayable) {

    }

    /**
     * Returns the given screen's inherited game field to callers that hold the screen but cannot
     * reach that field.
     */
    static GameData getGame(GardenScreen2 self) {
        return self.game;
    }
}
