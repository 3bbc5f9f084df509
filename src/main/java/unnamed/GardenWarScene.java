/*
 * Runs one of four flows chosen by mode: a garden mini-game (10), a story plot (11), a scored
 * arena (12) and a challenge (13). A static state number picks the screen: 14 intro text, 15 play,
 * 16 story dialog, 17 game over or score tally, 18 closing image, 20 loading. paint draws the
 * current screen and often ends it, either by calling setState or by raising the static
 * switchPending flag. keyPressed sends keys to the plot or PlayerState during play and moves
 * dialog on elsewhere. Dialog text comes from string arrays of "speaker|text" entries, shown two
 * wrapped lines at a time, with square brackets marking red spans.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GardenWarScene extends GameScene
{
    /**
     * Selects the flow. init, paint and release only act on the values 10 to 13; any other value
     * leaves them doing nothing.
     */
    public int mode;
    /**
     * Shared fade counter, used by narration screens in drawText and by the stage-title fade in
     * drawPlot. Each path resets it to 0 when its fade ends.
     */
    private int frameCounter;
    private TextBlock introText;
    private Image background;
    private Image arrowImage;
    private Image endImage;
    private Image pieceImage;
    /**
     * The current sentence wrapped to 190 pixels. lineIndex is the first of the two lines the
     * dialog box shows.
     */
    private String[] textLines;
    private int lineIndex;
    /**
     * Position in the text array being shown. sentenceCount is that array's length, which drawText
     * sets again on every frame.
     */
    private int sentenceIndex;
    private int sentenceCount;
    private int choiceIndex;
    /**
     * How many characters of the line being typed have been revealed. It restarts at 0 for the
     * second line.
     */
    private int charIndex;
    /**
     * Parsed from the text before '|'. 0 means a fading narration screen; any other value indexes
     * speakerNames at speaker - 1.
     */
    private int speaker;
    /**
     * Typing stage: 0 types the first line, 1 shows the first line and types the second, 2 shows
     * both lines in full.
     */
    private int textPhase;
    /**
     * Counts 0 to 11 to bob the continue arrow.
     */
    private int arrowFrame;
    /**
     * True once the visible lines are fully shown. advanceText reads it to choose between
     * revealing the rest and moving on two lines.
     */
    private boolean textAdvance;
    /**
     * Chooses red (0xFF0000) or black in drawSegment and drawLine. drawColoredText leaves it at
     * the colour of its last segment, and drawLine reads that value to carry a red span across
     * lines.
     */
    private boolean redText;
    public boolean failed;
    public boolean retry;
    /**
     * drawEndEffects sets this to 51. The game-over key handlers do nothing until it is 51, so a
     * key pressed before the first end frame is drawn is ignored.
     */
    private int exitCode;
    /**
     * Eight effect slots for the end screens. An empty slot gets a new Particle on the next frame.
     */
    private Particle[] particles;
    public boolean plantedFlag;
    /**
     * Makes the state-17 paint call plot.release() only once. The mode-11 game-over key handler
     * sets it back to false.
     */
    private boolean destroyed;
    public Plot plot;
    public PlayerState playerState;
    /**
     * Only printed in the loading log as the elapsed milliseconds.
     */
    public long loadStart;
    /**
     * Set from outside this class. drawLoading only arms the transition once it sees this flag.
     */
    public boolean loadReady;
    /**
     * Becomes true inside drawLoading. This means at least one loading frame is drawn after
     * loadReady turns true.
     */
    private boolean loadArmed;
    /**
     * Frames spent on the loading screen. Leaving needs more than 20 frames, and the second status
     * line appears from frame 10.
     */
    private int loadCounter;
    private SelectCursor loadingAnim;
    /**
     * Reply texts picked once per reward dialog from one of three good or bad sets.
     */
    private String[] choiceTexts;
    /**
     * Set by the roll in drawPlot. When the reward dialog ends it doubles plot.reward if true and
     * halves it if false.
     */
    private boolean goodOutcome;
    /**
     * Keeps the topic and outcome rolls to one per reward dialog. It is cleared when that dialog
     * ends.
     */
    private boolean questStarted;
    public boolean hasPendingAction;
    public boolean hasQuest;
    public int plotId;
    private String[] speakerNames;
    /**
     * Arena score screen only. The first -7 key press raises the return prompt, a second one
     * leaves, and a confirm key dismisses it.
     */
    private boolean exitPrompt;
    /**
     * Frame counter for the score tally, 0 to 20. At 3, 6, 9, 12, 15 and 20 a further line
     * appears. It stops rising while the score is still counting up.
     */
    private int scorePhase = 0;
    /**
     * Amount added to scoreShown each frame: the total divided by 20, with a minimum of 1.
     */
    private int scoreStep = 0;
    private int scoreShown = 0;
    private int scoreTotal = 0;
    /**
     * Runs 0 to 6 to make the submit label blink.
     */
    private int blinkCounter = 0;
    /**
     * Set when the submit key starts the upload. From then on the submit label is hidden and
     * further presses do nothing.
     */
    private boolean scoreSubmitted = false;
    
    /**
     * Static, so every instance shares it. Change it only through setState, which also frees the
     * old screen's resources and picks music.
     */
    public static int state;
    /**
     * Static signal that the current screen has finished. Text and paint code set it; callers
     * either act on it at once or leave it for an outside loop. setState always clears it.
     */
    public static boolean switchPending;
    /**
     * Set together with switchPending when a stage title or lose text ends with no further text to
     * show. Nothing in this class reads it.
     */
    public static boolean rewardGiven;
    public static boolean tutorialDone;
    /**
     * In mode 11 it decides how loading ends. 0 starts play, 1 restores saved progress with
     * loadPlot first, and 2 starts play and then raises switchPending.
     */
    public int variant;
    public boolean loadedFromSave;
    
    public GardenWarScene(final GameData gameData) {
        super(gameData);
        this.particles = new Particle[8];
        // Indexed by speaker - 1, so speakers 1 to 6 have a name here and 0 is narration.
        this.speakerNames = new String[] { "\u90d1\u8001\u7239", "\u90d1    \u6c0f", "\u90d1\u632f\u534e", "\u5458    \u5916", "\u5458    \u5916", "\u90d1\u632f\u534e" };
        this.exitPrompt = false;
    }
    
    public final void init() {
        // The scene registers itself as the active dialog-host listener before any mode-specific
        // setup.
        dialogHost.register(this, true);
        if (this.mode == 10) {
            this.playerState = new PlayerState(super.game);
            final PlayerState playerState = this.playerState;
            playerState.phase = 0;
            // The world state is set before world.init, and garden and seeds are read only after
            // init.
            playerState.world.setState(41);
            UiState.setActive(false);
            playerState.world.init();
            playerState.garden = playerState.world.getGarden();
            playerState.seeds = playerState.world.getSeeds();
            // A static grid of 12 rows by 10 columns. Cell (row i, column j) sits at gridLeft +
            // j*cellWidth, gridTop + i*cellHeight; row 2, column 3 gives x = gridLeft +
            // 3*cellWidth.
            PlayerState.grid = new GroundCell[12][10];
            for (int i = 0; i < 12; ++i) {
                for (int j = 0; j < 10; ++j) {
                    PlayerState.grid[i][j] = new GroundCell();
                    PlayerState.grid[i][j].x = playerState.gridLeft + j * playerState.cellWidth;
                    PlayerState.grid[i][j].y = playerState.gridTop + i * playerState.cellHeight;
                }
            }
            playerState.randomOffset = DrawUtil.random(0, 50);
            // These images belong to PlayerState and are set to null again in release for mode 10.
            playerState.bgImage = DrawUtil.loadImage("/garden/fertilizer.png");
            playerState.cutImage = DrawUtil.loadImage("/garden/cut.png");
            playerState.wormImage = DrawUtil.loadImage("/garden/worm.png");
            playerState.collectImage = DrawUtil.loadImage("/garden/collect.png");
            playerState.waterImage = DrawUtil.loadImage("/garden/water.png");
            playerState.removeImage = DrawUtil.loadImage("/garden/remove.png");
            playerState.arrowImage = DrawUtil.loadImage("/garden/arrow.png");
            // Registered after its images are loaded so its handlers can rely on them.
            playerState.dialogHost.register(playerState, true);
            return;
        }
        if (this.mode == 11) {
            this.introText = new TextBlock("    \u660e\u671d\u521d\u5e74\uff0c\u5728\u6dee\u9633\u53bf\u751f\u6d3b\u7740\u4e00\u5bb6\u730e\u6237\u592b\u5987\uff0c\u7537\u5b50\u7ec8\u65e5\u6253\u730e\u4e3a\u751f\uff0c\u4eba\u79f0\u90d1\u8001\u7239\uff0c\u4e0e\u90d1\u6c0f\u4e8c\u4eba\u76f8\u4f9d\u4e3a\u547d\uff0c40\u5c81\u4e0a\u624d\u751f\u4e00\u5b50\u53d6\u540d\u4e3a\u90d1\u632f\u534e\uff0c\u751f\u957f\u5728\u871c\u7f50\u4e2d\u7684\u90d1\u632f\u534e\u867d\u7136\u5fc3\u5730\u826f\u5584\uff0c\u4f46\u7531\u4e8e\u5e38\u5e74\u6e38\u624b\u597d\u95f2\uff0c\u76f4\u523020\u5c81\u4ecd\u8d4b\u95f2\u5728\u5bb6\uff0c\u90d1\u5bb6\u4e8c\u8001\u751a\u662f\u7740\u6025\u3002\u4e0d\u4e45\u540e\uff0c\u90d1\u8001\u7239\u7ec8\u56e0\u5e74\u4e8b\u5df2\u9ad8\uff0c\u5367\u5e8a\u4e0d\u8d77\uff0c\u5f25\u7559\u4e4b\u9645\u5c06\u592b\u4eba\u4e0e\u513f\u5b50\u53eb\u5230\u4e86\u5e8a\u524d\u2026\u2026", 190, 160);
            // Each plot mode creates a Plot with its own id (20, 21 or 22) and enters that id into
            // the wallet.
            this.plot = new Plot(super.game);
            this.plot.id = 20;
            GameData.wallet.enter(this.plot.id);
            return;
        }
        if (this.mode == 12) {
            this.introText = new TextBlock("\u6b22\u8fce\u6765\u5230\u7ade\u6280\u6a21\u5f0f\u7684\u5927\u8d5b\u573a\uff01\u8fd9\u91cc\u662f\u5f3a\u8005\u7684\u4e16\u754c\uff0c\u8fd9\u91cc\u662f\u9ad8\u624b\u7684\u6d77\u6d0b\uff01\u53ea\u8981\u4f60\u6709\u4fe1\u5fc3\uff0c\u53ea\u8981\u4f60\u6709\u5b9e\u529b\uff0c\u4f60\u7684\u540d\u5b57\uff0c\u5c06\u4f1a\u8ba9\u6240\u6709\u4eba\u90fd\u77e5\u9053\uff0c\u5728\u8fd9\u91cc\uff0c\u4f60\u4f1a\u4e0e\u6765\u81ea\u5168\u56fd\u5404\u5730\u7684\u73a9\u5bb6\u540c\u53f0\u7ade\u6280\uff0c\u8fd9\u662f\u4e00\u573a\u516c\u5e73\u3001\u516c\u6b63\u3001\u516c\u5f00\u7684\u6bd4\u8d5b\uff01\u8fd8\u7b49\u4ec0\u4e48\uff1f\u8981\u4ece\u4f17\u591a\u9009\u624b\u4e2d\u8131\u9896\u800c\u51fa\uff0c\u8d76\u7d27\u62ff\u8d77\u6b66\u5668\uff0c\u521b\u4e0b\u8bb0\u5f55\uff0c\u4e0a\u4f20\u81ea\u5df1\u7684\u79ef\u5206\uff0c\u4e0e\u5176\u4ed6\u73a9\u5bb6\u6bd4\u4e00\u6bd4\uff0c\u5230\u5e95\u8c01\u624d\u662f\u771f\u6b63\u7684\u51a0\u519b\uff01", 190, 160);
            this.plot = new Plot(super.game);
            this.plot.id = 21;
            GameData.wallet.enter(this.plot.id);
            // The arena and challenge modes also load item set 1, which the plot mode does not do
            // at start.
            super.game.items.load(1);
            return;
        }
        // Mode 13 never creates introText. Its intro is drawn through drawText, and the key
        // handler tests mode 13 before it reads introText.finished.
        if (this.mode == 13) {
            this.plot = new Plot(super.game);
            this.plot.id = 22;
            GameData.wallet.enter(this.plot.id);
            super.game.items.load(1);
        }
    }
    
    /**
     * Restores a saved plot from record 1 of a store named after plotId. Reads must follow the
     * writer's order: in mode 11 the player stats come first, then score, slot count, one kind
     * byte per slot, and a body for each non-zero kind. Any exception is printed, and the fields
     * set before it stay set.
     */
    private void loadPlot() {
        try {
            final byte[] data = RecordStore.read("gardenWar_plotSave_end_" + this.plotId, 1);
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            // Phase -1 marks a restored game. The exit and plant texts come from the saved config
            // arrays, and the other overlays are turned off.
            if (this.plot.phase == -1) {
                this.plot.textShowing = false;
                this.plot.winShowing = false;
                this.plot.loseShowing = false;
                this.plot.exitShowing = true;
                this.plot.plantShowing = true;
                this.plot.plantTexts = Config.savedPlantTexts;
                this.plot.exitTexts = Config.savedExitTexts;
            }
            if (this.mode == 11) {
                if (this.plot.phase == -1) {
                    // Removes every kind-1 item. i is stepped back after a removal so the element
                    // that moves into slot i is still checked.
                    for (int i = 0; i < super.game.items.items.size(); ++i) {
                        if (((ShopItem)super.game.items.items.elementAt(i)).kind == 1) {
                            super.game.items.items.removeElementAt(i);
                            --i;
                        }
                    }
                }
                // Byte and short fields are read in a fixed order: level, gold, food, rank, exp,
                // day, unlocked.
                GameData.stats.level = dataInputStream.readByte();
                GameData.stats.setGold(dataInputStream.readShort());
                GameData.stats.food = dataInputStream.readShort();
                GameData.stats.rank = dataInputStream.readByte();
                GameData.stats.exp = dataInputStream.readShort();
                GameData.stats.day = dataInputStream.readByte();
                GameData.stats.unlocked = dataInputStream.readBoolean();
            }
            this.plot.garden.getStage().info.score = dataInputStream.readShort();
            final PlotGarden roster = this.plot.garden.getState();
            // With a zero count no kind bytes follow, and the slots are left as they are.
            roster.slotCount = dataInputStream.readByte();
            if (roster.slotCount != 0) {
                final int[] kinds = new int[6];
                // All kind bytes are read before any slot body, so bodies appear in the stream in
                // slot order and only for non-zero kinds.
                for (int j = 0; j < roster.slots.length; ++j) {
                    kinds[j] = dataInputStream.readByte();
                }
                for (int k = 0; k < kinds.length; ++k) {
                    if (kinds[k] != 0) {
                        roster.slots[k] = new Slot();
                        roster.slots[k].kind = kinds[k];
                        // Each occupied slot has six shorts (x, y, w, h, z, frame) and an active
                        // flag.
                        roster.slots[k].x = dataInputStream.readShort();
                        roster.slots[k].y = dataInputStream.readShort();
                        roster.slots[k].w = dataInputStream.readShort();
                        roster.slots[k].h = dataInputStream.readShort();
                        roster.slots[k].z = dataInputStream.readShort();
                        roster.slots[k].frame = dataInputStream.readShort();
                        roster.slots[k].active = dataInputStream.readBoolean();
                        // frame 0 picks one sprite set and any other frame the other.
                        if (roster.slots[k].frame == 0) {
                            roster.slots[k].sprite = new SelectCursor("/actor", "yongbing");
                        }
                        else {
                            roster.slots[k].sprite = new SelectCursor("/actor", "langyantoushou");
                        }
                        // Called only after every field and the sprite are set.
                        roster.loadSlot(roster.slots[k]);
                    }
                }
            }
            dataInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void paint(final Graphics graphics) {
        if (this.mode == 10) {
            switch (GardenWarScene.state) {
                case 15: {
                    this.playerState.paint(graphics);
                    break;
                }
                case 16: {
                    // For mode 10 this clears pieceImage each frame, so drawPlot paints the live
                    // world.
                    this.loadResources(16);
                    this.drawPlot(graphics);
                    break;
                }
            }
            return;
        }
        if (this.mode == 11) {
            switch (GardenWarScene.state) {
                case 14: {
                    // Once the intro block is finished, the same state shows Config.plotIntroTexts
                    // through drawText. When that runs out of sentences in state 14, drawText
                    // raises switchPending.
                    if (this.introText.finished) {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 240, 320);
                        graphics.drawImage(this.background, 0, 0, 0);
                        this.drawText(graphics, Config.plotIntroTexts);
                        softKeys.draw(graphics, -1, -1, 20);
                        break;
                    }
                    this.loadResources(14);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(this.background, 0, 0, 0);
                    // The intro block is drawn at (30, 80) in white (0xFFFFFF).
                    this.introText.draw(graphics, 30, 80, 16777215, 0);
                    softKeys.draw(graphics, -1, -1, 20);
                    break;
                }
                case 15: {
                    this.plot.paint(graphics);
                    // When the plot starts story text or a win, the frame is blanked and the scene
                    // moves to state 16, where drawPlot shows that text.
                    if (!this.plot.textShowing && !this.plot.winShowing) {
                        break;
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    this.setState(16);
                    return;
                }
                case 16: {
                    this.loadResources(16);
                    this.drawPlot(graphics);
                    break;
                }
                case 17: {
                    System.out.println("destroy1");
                    // The plot is released once per game over. Later frames only redraw the end
                    // image and particles.
                    if (!this.destroyed) {
                        this.destroyed = true;
                        this.plot.release();
                    }
                    this.loadResources(17);
                    this.drawEndEffects(graphics);
                    break;
                }
                case 18: {
                    this.loadResources(18);
                    this.drawEndEffects(graphics);
                    break;
                }
                case 20: {
                    if (this.variant == 0) {
                        // All three conditions are needed. loadArmed is only set inside
                        // drawLoading, so at least one loading frame follows loadReady, and the
                        // counter must pass 20 frames.
                        if (this.loadReady && this.loadArmed && this.loadCounter > 20) {
                            this.loadArmed = false;
                            this.loadReady = false;
                            this.loadCounter = 0;
                            // The plot's reference is cleared as well as the scene's, and the
                            // animation is released before play begins.
                            this.plot.loadingAnim = null;
                            this.loadingAnim.release();
                            this.loadingAnim = null;
                            this.setState(15);
                            return;
                        }
                    }
                    else if (this.variant == 1) {
                        if (this.loadReady && this.loadArmed && this.loadCounter > 20) {
                            this.loadArmed = false;
                            this.loadReady = false;
                            this.loadCounter = 0;
                            this.plot.loadingAnim = null;
                            this.loadingAnim.release();
                            this.loadingAnim = null;
                            // Saved data is applied only after the plot has finished loading, then
                            // play starts.
                            this.loadPlot();
                            this.setState(15);
                            return;
                        }
                    }
                    else if (this.variant == 2 && this.loadReady && this.loadArmed && this.loadCounter > 20) {
                        this.loadArmed = false;
                        this.loadReady = false;
                        this.loadCounter = 0;
                        this.plot.loadingAnim = null;
                        this.loadingAnim.release();
                        this.loadingAnim = null;
                        this.setState(15);
                        // Raised after setState, because setState clears the flag.
                        GardenWarScene.switchPending = true;
                        return;
                    }
                    this.drawLoading(graphics);
                    break;
                }
            }
            return;
        }
        if (this.mode == 13) {
            switch (GardenWarScene.state) {
                case 14: {
                    this.loadResources(14);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(this.background, 0, 0, 0);
                    // The challenge intro is drawn only through drawText. Its last sentence raises
                    // switchPending while state is 14.
                    this.drawText(graphics, Config.challengeIntroTexts);
                    softKeys.draw(graphics, -1, -1, 20);
                    break;
                }
                case 15: {
                    this.plot.paint(graphics);
                    break;
                }
                case 17: {
                    System.out.println("destroy0");
                    if (!this.destroyed) {
                        this.destroyed = true;
                        this.plot.release();
                    }
                    this.loadResources(17);
                    this.drawEndEffects(graphics);
                    return;
                }
                case 20: {
                    if (this.loadReady && this.loadArmed && this.loadCounter > 20) {
                        this.loadArmed = false;
                        this.loadReady = false;
                        this.loadCounter = 0;
                        this.plot.loadingAnim = null;
                        this.loadingAnim.release();
                        this.loadingAnim = null;
                        this.setState(15);
                        return;
                    }
                    this.drawLoading(graphics);
                    return;
                }
            }
            return;
        }
        if (this.mode == 12) {
            switch (GardenWarScene.state) {
                case 14: {
                    // The arena has no follow-up dialog. As soon as the intro block is finished it
                    // signals switchPending and draws nothing more.
                    if (this.introText.finished) {
                        GardenWarScene.switchPending = true;
                        return;
                    }
                    this.loadResources(14);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(this.background, 0, 0, 0);
                    this.introText.draw(graphics, 30, 80, 16777215, 0);
                    softKeys.draw(graphics, -1, -1, 20);
                    break;
                }
                case 15: {
                    this.plot.paint(graphics);
                    return;
                }
                case 17: {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    // Without the return prompt this draws the score tally. With it, it draws the
                    // yes/no question.
                    if (!this.exitPrompt) {
                        if (!this.destroyed) {
                            this.destroyed = true;
                            System.out.println("destroy2");
                            this.plot.release();
                        }
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 240, 320);
                        // The tally is set up on the first frame only. The total is the wallet
                        // points and the step is total/20 with a minimum of 1. A total of 250
                        // gives a step of 12; a total of 5 gives 0, which becomes 1.
                        if (this.scorePhase == 0) {
                            ScoreBoard.lastScore = GameData.wallet.points;
                            this.scoreSubmitted = false;
                            this.scoreShown = 0;
                            this.scoreTotal = ScoreBoard.lastScore;
                            this.scoreStep = this.scoreTotal / 20;
                            if (this.scoreStep <= 0) {
                                this.scoreStep = 1;
                            }
                        }
                        if (this.scorePhase >= 3) {
                            DrawUtil.drawShadowText(graphics, "\u79ef\u5206\u7edf\u8ba1:", 16777215, 5212746, 120, 0, 17, 0);
                            DrawUtil.drawShadowText(graphics, this.scoreShown + "", 16777215, 5212746, 120, graphics.getFont().getHeight() + 5, 17, 0);
                            // the score counts up before the remaining lines appear
                            if (this.scoreShown < this.scoreTotal) {
                                this.scoreShown += this.scoreStep;
                                return;
                            }
                            this.scoreShown = this.scoreTotal;
                        }
                        if (this.scorePhase >= 6) {
                            // Line k is drawn at y = k*(font height + 5), centred at x 120 (anchor
                            // 17 is HCENTER|TOP).
                            DrawUtil.drawShadowText(graphics, "\u83b7\u5f97\u6210\u5c31:", 16777215, 5212746, 120, 2 * (graphics.getFont().getHeight() + 5), 17, 0);
                        }
                        if (this.scorePhase >= 9) {
                            // The title for the score comes from GameBootstrap.titleForScore and
                            // is drawn in cyan (0x00FFFF).
                            DrawUtil.drawShadowText(graphics, GameBootstrap.titleForScore(this.scoreTotal), 65535, 5212746, 120, 3 * (graphics.getFont().getHeight() + 5), 17, 0);
                        }
                        if (this.scorePhase >= 12) {
                            DrawUtil.drawShadowText(graphics, "\u662f\u5426\u63d0\u4ea4\u79ef\u5206?", 16777215, 5212746, 120, 4 * (graphics.getFont().getHeight() + 5), 17, 0);
                        }
                        if (this.scorePhase >= 15) {
                            DrawUtil.drawShadowText(graphics, "(\u901a\u8fc7\u7f51\u7edc)", 16777215, 5212746, 120, 5 * (graphics.getFont().getHeight() + 5), 17, 0);
                        }
                        if (this.scorePhase >= 20) {
                            if (!this.scoreSubmitted) {
                                // Blinks over a 7-frame cycle. Counter values 0 to 3 draw the
                                // label at (4, 314) and 4 to 6 at (5, 315), anchored LEFT|BOTTOM
                                // (36).
                                if (this.blinkCounter <= 3) {
                                    DrawUtil.drawShadowText(graphics, "\u63d0\u4ea4", 16777215, 5212746, 4, 314, 36, 0);
                                }
                                else {
                                    DrawUtil.drawShadowText(graphics, "\u63d0\u4ea4", 16777215, 5212746, 5, 315, 36, 0);
                                }
                                if (this.blinkCounter + 1 > 6) {
                                    this.blinkCounter = 0;
                                }
                                else {
                                    ++this.blinkCounter;
                                }
                            }
                            // The return label is anchored RIGHT|BOTTOM (40) at the right edge.
                            DrawUtil.drawShadowText(graphics, "\u8fd4\u56de", 16777215, 5212746, 235, 315, 40, 0);
                        }
                        // Stops at 20. From then on the submit and return labels are drawn and the
                        // confirm key can submit.
                        if (this.scorePhase < 20) {
                            ++this.scorePhase;
                        }
                        return;
                    }
                    graphics.setColor(16777215);
                    // Anchor 33 is HCENTER|BOTTOM; 36 and 40 put the two answers in the
                    // bottom-left and bottom-right corners.
                    graphics.drawString("\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f", 120, 160, 33);
                    graphics.drawString("\u5426", 4, 316, 36);
                    graphics.drawString("\u662f", 236, 316, 40);
                    return;
                }
                case 20: {
                    if (this.loadReady && this.loadArmed && this.loadCounter > 20) {
                        this.loadArmed = false;
                        this.loadReady = false;
                        this.loadCounter = 0;
                        this.plot.loadingAnim = null;
                        this.loadingAnim.release();
                        this.loadingAnim = null;
                        this.setState(15);
                        return;
                    }
                    this.drawLoading(graphics);
                    return;
                }
            }
            return;
        }
    }
    
    /**
     * Draws one loading frame. The animation is created on first use. Before frame 10 one status
     * line shows at y 270; after that a second line is added above it at y 250. The animation
     * frame is centred at (120, 160).
     */
    private void drawLoading(final Graphics graphics) {
        this.loadResources(20);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        // A loadReady seen here arms the transition, which paint takes on a later frame once the
        // counter passes 20.
        if (this.loadReady) {
            this.loadArmed = true;
        }
        if (this.loadCounter < 10) {
            graphics.drawString("\u6b63\u5728\u52a0\u8f7d\u5173\u5361\u8d44\u6e90...", 10, 270, 20);
        }
        else {
            graphics.drawString("\u6b63\u5728\u52a0\u8f7d\u5173\u5361\u8d44\u6e90...", 10, 250, 20);
            graphics.drawString("\u6b63\u5728\u52a0\u8f7d\u5730\u56fe\u8d44\u6e90...", 10, 270, 20);
        }
        this.loadingAnim.drawFrame(graphics, 0, 120, 160);
        ++this.loadCounter;
        System.out.println("loadTime = " + this.loadCounter);
        System.out.println("Loading..!" + (System.currentTimeMillis() - this.loadStart));
    }
    
    /**
     * Mode 10 drops its image references and releases the world and every loaded sprite;
     * the plot modes release their plot.
     */
    public final void release() {
        if (this.mode == 10) {
            final PlayerState playerState = this.playerState;
            playerState.cache = null;
            playerState.bgImage = null;
            playerState.cutImage = null;
            playerState.wormImage = null;
            playerState.collectImage = null;
            playerState.waterImage = null;
            playerState.removeImage = null;
            playerState.arrowImage = null;
            playerState.world.release();
            SpriteLoader.stopAll();
            return;
        }
        if (this.mode == 11) {
            System.out.println("destroy3");
            this.plot.release();
            return;
        }
        if (this.mode == 12) {
            System.out.println("destroy4");
            this.plot.release();
            return;
        }
        if (this.mode == 13) {
            System.out.println("destroy5");
            this.plot.release();
        }
    }
    
    /**
     * Order matters. The outgoing state's resources are freed while state still holds the old
     * value, the scene registers again as the active listener, music is picked, and only then are
     * state and switchPending updated. Music changes only when sound is on, and only for the state
     * pairs listed.
     */
    public final void setState(final int newState) {
        this.freeResources(GardenWarScene.state);
        dialogHost.register(this, true);
        if (GameData.soundOn) {
            // In the plot modes, play gets battle music and game over gets the game-over track.
            // Only mode 11 plays plot music at its intro.
            if (this.mode == 12 || this.mode == 11 || this.mode == 13) {
                if (newState == 15) {
                    GameData.music.play("/music/fight.mid");
                }
                else if (this.mode == 11 && newState == 14) {
                    GameData.music.play("/music/plot.mid");
                }
                else if (newState == 17) {
                    GameData.music.play("/music/gameover.mid");
                }
            }
            else if (newState == 15) {
                GameData.music.play("/music/garden.mid");
            }
            else if (newState == 16) {
                GameData.music.play("/music/plot.mid");
            }
        }
        GardenWarScene.state = newState;
        GardenWarScene.switchPending = false;
    }
    
    private void drawEndEffects(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // The shift binds after the subtraction, so the image is centred. A 200-pixel-wide image
        // gives x = (240 - 200) >> 1 = 20.
        graphics.drawImage(this.endImage, 240 - this.endImage.getWidth() >> 1, 320 - this.endImage.getHeight() >> 1, 20);
        // Marks that an end frame has been drawn, which the game-over key handlers check before
        // they act.
        this.exitCode = 51;
        for (int i = 0; i < this.particles.length; ++i) {
            if (this.particles[i] == null) {
                this.particles[i] = new Particle();
            }
            else if (this.particles[i].update(graphics)) {
                this.particles[i] = null;
            }
        }
        softKeys.draw(graphics, 3, -1, -1);
    }
    
    private void drawPlot(final Graphics graphics) {
        if (this.mode == 10) {
            // In mode 10, loadResources(16) always clears pieceImage, so the world is painted.
            if (this.pieceImage != null) {
                graphics.drawImage(this.pieceImage, 0, 0, 0);
            }
            else {
                this.playerState.world.paint(graphics);
            }
            // Garden messages and menu text both use the messages array through drawText.
            if (this.playerState.showMessages || this.playerState.showMenu) {
                this.drawText(graphics, this.playerState.messages);
                softKeys.draw(graphics, -1, -1, 20);
                return;
            }
        }
        else {
            // When plantedFlag loaded the piece image, a panel is tiled with 6 rows of 5 pieces,
            // starting at (10, 9) and stepping by the image size.
            if (this.pieceImage != null) {
                graphics.setColor(13148467);
                graphics.fillRoundRect(4, 4, 232, 315, 15, 15);
                graphics.setColor(0);
                for (int i = 0; i < 6; ++i) {
                    for (int j = 0; j < 5; ++j) {
                        graphics.drawImage(this.pieceImage, 10 + this.pieceImage.getWidth() * j, 9 + this.pieceImage.getHeight() * i, 0);
                    }
                }
            }
            else {
                // The garden layers are drawn back to front: back, front, then top.
                this.plot.garden.drawBack(graphics);
                this.plot.garden.drawFront(graphics);
                this.plot.garden.drawTop(graphics);
            }
            if (this.plot.textShowing) {
                // stageTitles is indexed by stage - 1, so stages count from 1.
                final String s = Config.stageTitles[this.plot.stage - 1];
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                ++this.frameCounter;
                // When the fade is over the title is hidden. If no win, lose or exit text is
                // waiting, the dialog screen is finished and both static flags are raised.
                if (this.frameCounter >= Config.fadeFrames) {
                    this.frameCounter = 0;
                    this.plot.textShowing = false;
                    if (!this.plot.winShowing && !this.plot.loseShowing && !this.plot.exitShowing) {
                        GardenWarScene.switchPending = true;
                        GardenWarScene.rewardGiven = true;
                    }
                    return;
                }
                // Each colour channel is (fadeFrames - frameCounter) * 255 / fadeFrames. With
                // fadeFrames 20, frame 5 gives 191, so the title darkens towards black on the
                // black background.
                graphics.setColor((Config.fadeFrames - this.frameCounter) * 255 / Config.fadeFrames, (Config.fadeFrames - this.frameCounter) * 255 / Config.fadeFrames, (Config.fadeFrames - this.frameCounter) * 255 / Config.fadeFrames);
                DrawUtil.drawCentered(graphics, s, 190);
            }
            else {
                // Overlays are checked in a fixed order: win, lose (only with hasPendingAction),
                // exit (only with hasQuest), plant, then the reward dialog. drawText and
                // keyPressed use the same order when a text ends.
                if (this.plot.winShowing) {
                    this.drawText(graphics, this.plot.winTexts);
                    softKeys.draw(graphics, -1, -1, 20);
                    return;
                }
                if (this.hasPendingAction && this.plot.loseShowing) {
                    this.drawText(graphics, this.plot.loseTexts);
                    // With no exit text to follow, the lose text raises switchPending on every
                    // frame it is shown.
                    if (!this.plot.exitShowing) {
                        GardenWarScene.switchPending = true;
                        GardenWarScene.rewardGiven = true;
                    }
                    softKeys.draw(graphics, -1, -1, 20);
                    return;
                }
                if (this.hasQuest && this.plot.exitShowing) {
                    this.drawText(graphics, this.plot.exitTexts);
                    softKeys.draw(graphics, -1, -1, 20);
                    return;
                }
                if (this.plot.plantShowing) {
                    this.drawText(graphics, this.plot.plantTexts);
                    softKeys.draw(graphics, -1, -1, 20);
                    return;
                }
                // Until the player accepts, the question is shown through dialogManager. After
                // acceptance the outcome is rolled once and the chosen replies are drawn.
                if (this.plot.dialogShowing) {
                    if (dialogManager.accepted) {
                        if (!this.questStarted) {
                            this.questStarted = true;
                            final int topic = DrawUtil.random(0, 2);
                            final int oldFood = this.plot.garden.getStats().previousFood;
                            final int food = this.plot.garden.getStats().food;
                            this.goodOutcome = false;
                            final int roll = DrawUtil.random(0, 9);
                            // the bigger the food gain, the lower the chance of a good reply
                            if (food - oldFood > 50) {
                                if (roll == 0 || roll == 1 || roll == 2 || roll == 3) {
                                    this.goodOutcome = true;
                                }
                            }
                            else if (food - oldFood > 0) {
                                if (roll != 0 && roll != 1 && roll != 2) {
                                    this.goodOutcome = true;
                                }
                            }
                            else if (food - oldFood == 0) {
                                this.goodOutcome = true;
                            }
                            // The topic roll picks one of three reply sets, and the outcome picks
                            // its good or bad variant.
                            switch (topic) {
                                case 0: {
                                    if (this.goodOutcome) {
                                        this.choiceTexts = Config.rewardGoodTexts1;
                                        break;
                                    }
                                    this.choiceTexts = Config.rewardBadTexts1;
                                    break;
                                }
                                case 1: {
                                    if (this.goodOutcome) {
                                        this.choiceTexts = Config.rewardGoodTexts2;
                                        break;
                                    }
                                    this.choiceTexts = Config.rewardBadTexts2;
                                    break;
                                }
                                case 2: {
                                    if (this.goodOutcome) {
                                        this.choiceTexts = Config.rewardGoodTexts3;
                                        break;
                                    }
                                    this.choiceTexts = Config.rewardBadTexts3;
                                    break;
                                }
                            }
                        }
                        this.drawText(graphics, this.choiceTexts);
                        return;
                    }
                    dialogManager.show(1, "\u603b\u7b97\u662f\u5b8c\u6210\u4efb\u52a1\u4e86\uff0c\u5411\u8001\u677f\u8ba8\u70b9\u8d4f\u94b1\uff1f");
                }
            }
        }
    }
    
    /**
     * Shows the current sentence of texts. The array length becomes sentenceCount, the sentence is
     * wrapped again each frame, and the arrow image is loaded lazily. Narration (speaker 0) fades
     * and moves on by itself. Other speakers are drawn in the dialog box and wait for advanceText.
     */
    private void drawText(final Graphics graphics, final String[] texts) {
        this.sentenceCount = texts.length;
        // each entry is "speaker|text"; speaker 0 is a fading narration screen
        final String text = texts[this.sentenceIndex];
        final int index = text.indexOf("|");
        this.speaker = Integer.parseInt(text.substring(0, index));
        if (this.arrowImage == null) {
            this.arrowImage = DrawUtil.loadImage("/arrow.png");
        }
        this.textLines = DrawUtil.wrapText(text.substring(index + 1), 190);
        // Narration needs no key press. After fadeFrames frames it moves to the next sentence, so
        // when the last sentence is narration this method finishes the text itself.
        if (this.speaker == 0) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            ++this.frameCounter;
            if (this.frameCounter < Config.fadeFrames) {
                // Same fade formula as the stage title: the channel value falls from about 255 to
                // 0 over fadeFrames frames.
                graphics.setColor((Config.fadeFrames - this.frameCounter) * 255 / Config.fadeFrames, (Config.fadeFrames - this.frameCounter) * 255 / Config.fadeFrames, (Config.fadeFrames - this.frameCounter) * 255 / Config.fadeFrames);
                DrawUtil.drawCentered(graphics, text.substring(index + 1), 190);
                return;
            }
            ++this.sentenceIndex;
            this.frameCounter = 0;
            if (this.sentenceIndex >= this.sentenceCount) {
                this.sentenceIndex = 0;
                this.choiceIndex = 0;
                // In the intro state a finished text array only raises switchPending. Elsewhere
                // the overlay that just ended is closed, using the same steps as the key handlers.
                if (GardenWarScene.state == 14) {
                    GardenWarScene.switchPending = true;
                    return;
                }
                if (this.plot.winShowing) {
                    GardenWarScene.switchPending = false;
                    this.plot.winShowing = false;
                    dialogHost.register(this, false);
                    // Phase 1 replays the battle by going back to play with retry set. Any other
                    // phase hands control to the current screen's state 307.
                    if (this.plot.phase == 1) {
                        this.failed = false;
                        this.retry = true;
                        this.setState(15);
                        return;
                    }
                    super.game.getScreenManager().current.setState(307);
                    return;
                }
                else if (this.hasPendingAction && this.plot.loseShowing) {
                    GardenWarScene.switchPending = false;
                    this.plot.loseShowing = false;
                    this.setState(15);
                    return;
                }
                else if (this.hasQuest && this.plot.exitShowing) {
                    GardenWarScene.switchPending = false;
                    this.plot.exitShowing = false;
                    super.game.items.load(1);
                    dialogHost.register(this, false);
                    // Item set 1 is loaded again before the current screen moves to its state 308.
                    super.game.getScreenManager().current.setState(308);
                    return;
                }
                else if (this.plot.plantShowing) {
                    GardenWarScene.switchPending = false;
                    this.plot.plantShowing = false;
                    dialogHost.register(this, false);
                    super.game.getScreenManager().current.setState(306);
                    return;
                }
                else {
                    // The reward dialog only closes once the manager's own prompt is hidden.
                    if (this.plot.dialogShowing && !dialogManager.visible) {
                        GardenWarScene.switchPending = false;
                        this.plot.dialogShowing = false;
                        dialogManager.accepted = false;
                        this.questStarted = false;
                        dialogHost.register(this, false);
                        if (this.goodOutcome) {
                            // The reward doubles on a good outcome and halves otherwise with
                            // integer division: 31 becomes 62 or 15.
                            this.plot.reward <<= 1;
                        }
                        else {
                            this.plot.reward /= 2;
                        }
                        super.game.getScreenManager().current.setState(306);
                        return;
                    }
                    return;
                }
            }
            return;
        }
        else {
            if (this.speaker == 5) {
                ++this.frameCounter;
                graphics.setColor(65280);
            }
            graphics.setColor(0);
            this.drawDialogBox(graphics);
        }
    }
    
    /**
     * Handles key codes by group. -7 closes or skips the current screen. -6, -5 and 53 (the 5 key)
     * confirm or advance text. The arrow codes and digit keys 1 to 9 except 5 are passed on only
     * during play.
     */
    public final void keyPressed(final int keyCode) {
        System.out.println("type = " + this.mode);
        System.out.println("state = " + GardenWarScene.state);
        switch (keyCode) {
            case -7: {
                // On the arena score screen, the first press raises the return prompt. A second
                // press shows screen 2, releases the plot, clears items and resets the tally and
                // prompt.
                if (this.mode == 12 && GardenWarScene.state == 17) {
                    if (this.exitPrompt) {
                        super.game.getScreenManager().show(2);
                        super.game.getDialogHost().register(this, false);
                        this.release();
                        super.game.items.clear();
                        this.scorePhase = 0;
                        this.exitPrompt = false;
                        return;
                    }
                    this.exitPrompt = true;
                    return;
                }
                if (GardenWarScene.state == 15) {
                    if (this.mode == 10) {
                        this.playerState.keyPressed(keyCode);
                        return;
                    }
                    this.plot.keyPressed(keyCode);
                    return;
                }
                // The first press finishes the intro block at once. The next press ends the intro
                // and resets every text cursor so the following text starts from its beginning. In
                // mode 13 a single press is enough.
                if (GardenWarScene.state == 14) {
                    if (this.mode == 13 || this.introText.finished) {
                        GardenWarScene.switchPending = true;
                        this.textPhase = 0;
                        this.lineIndex = 0;
                        this.sentenceIndex = 0;
                        this.choiceIndex = 0;
                        this.charIndex = 0;
                        return;
                    }
                    this.introText.finished = true;
                    return;
                }
                if (GardenWarScene.state != 16) {
                    break;
                }
                // There is no return after the message branch, so the menu test also runs. Since
                // setState has already cleared the flags, the menu branch does not fire in the
                // same call.
                if (this.mode == 10) {
                    if (this.playerState.showMessages) {
                        this.textPhase = 0;
                        this.lineIndex = 0;
                        this.sentenceIndex = 0;
                        this.choiceIndex = 0;
                        this.charIndex = 0;
                        this.playerState.showMessages = false;
                        this.playerState.showMenu = false;
                        this.playerState.pendingPlant = true;
                        this.setState(15);
                    }
                    if (this.playerState.showMenu) {
                        this.textPhase = 0;
                        this.lineIndex = 0;
                        this.sentenceIndex = 0;
                        this.choiceIndex = 0;
                        this.charIndex = 0;
                        this.playerState.showMenu = false;
                        this.setState(15);
                        return;
                    }
                    break;
                }
                // Skips the rest of the dialog text. The outcomes match those reached by reading
                // it to the end, with the text cursors reset first.
                if (!this.plot.textShowing) {
                    if (this.plot.winShowing) {
                        this.textPhase = 0;
                        this.lineIndex = 0;
                        this.sentenceIndex = 0;
                        this.choiceIndex = 0;
                        this.charIndex = 0;
                        this.plot.winShowing = false;
                        dialogHost.register(this, false);
                        if (this.plot.phase == 1) {
                            this.failed = false;
                            this.retry = true;
                            this.setState(15);
                            return;
                        }
                        super.game.getScreenManager().current.setState(307);
                        return;
                    }
                    else if (this.hasPendingAction && this.plot.loseShowing) {
                        this.textPhase = 0;
                        this.lineIndex = 0;
                        this.sentenceIndex = 0;
                        this.choiceIndex = 0;
                        this.charIndex = 0;
                        this.plot.loseShowing = false;
                        this.setState(15);
                        return;
                    }
                    else if (this.hasQuest && this.plot.exitShowing) {
                        this.textPhase = 0;
                        this.lineIndex = 0;
                        this.sentenceIndex = 0;
                        this.choiceIndex = 0;
                        this.charIndex = 0;
                        this.plot.exitShowing = false;
                        super.game.items.load(1);
                        dialogHost.register(this, false);
                        super.game.getScreenManager().current.setState(308);
                        return;
                    }
                    else if (this.plot.plantShowing) {
                        this.textPhase = 0;
                        this.lineIndex = 0;
                        this.sentenceIndex = 0;
                        this.choiceIndex = 0;
                        this.charIndex = 0;
                        this.plot.plantShowing = false;
                        dialogHost.register(this, false);
                        super.game.getScreenManager().current.setState(306);
                    }
                }
                break;
            }
            case -6:
            case -5:
            case 53: {
                switch (this.mode) {
                    case 10: {
                        switch (GardenWarScene.state) {
                            case 15: {
                                this.playerState.keyPressed(keyCode);
                                break;
                            }
                            case 16: {
                                if (this.playerState.showMessages) {
                                    this.advanceText();
                                    // advanceText raises switchPending after the last sentence, so
                                    // it is checked straight away to leave the dialog in the same
                                    // key press.
                                    if (GardenWarScene.switchPending) {
                                        GardenWarScene.switchPending = false;
                                        this.playerState.showMessages = false;
                                        this.playerState.pendingPlant = true;
                                        // PlayerState becomes the dialog-host listener again
                                        // before play resumes with a planting step pending.
                                        dialogHost.register(this.playerState, true);
                                        this.setState(15);
                                    }
                                }
                                if (this.playerState.showMenu) {
                                    this.advanceText();
                                    if (GardenWarScene.switchPending) {
                                        GardenWarScene.switchPending = false;
                                        this.playerState.showMenu = false;
                                        this.setState(15);
                                        return;
                                    }
                                    break;
                                }
                                else {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case 11: {
                        switch (GardenWarScene.state) {
                            case 14: {
                                // Presses are ignored while the intro block is still running or
                                // during narration, because narration moves on by itself.
                                if (!this.introText.finished || this.speaker == 0) {
                                    return;
                                }
                                this.advanceText();
                                break;
                            }
                            case 15: {
                                this.plot.keyPressed(keyCode);
                                // In plot play, confirm keys also raise switchPending after the
                                // plot has handled them.
                                GardenWarScene.switchPending = true;
                                break;
                            }
                            case 16: {
                                // No key action during narration or the stage-title fade.
                                if (this.speaker == 0 || this.plot.textShowing) {
                                    return;
                                }
                                if (this.plot.winShowing) {
                                    this.advanceText();
                                    if (!GardenWarScene.switchPending) {
                                        return;
                                    }
                                    GardenWarScene.switchPending = false;
                                    this.plot.winShowing = false;
                                    dialogHost.register(this, false);
                                    if (this.plot.phase == 1) {
                                        this.failed = false;
                                        this.retry = true;
                                        this.setState(15);
                                        return;
                                    }
                                    super.game.getScreenManager().current.setState(307);
                                    break;
                                }
                                else if (this.hasPendingAction && this.plot.loseShowing) {
                                    this.advanceText();
                                    if (!GardenWarScene.switchPending) {
                                        return;
                                    }
                                    GardenWarScene.switchPending = false;
                                    this.plot.loseShowing = false;
                                    this.setState(15);
                                    return;
                                }
                                else if (this.hasQuest && this.plot.exitShowing) {
                                    this.advanceText();
                                    if (!GardenWarScene.switchPending) {
                                        return;
                                    }
                                    GardenWarScene.switchPending = false;
                                    this.plot.exitShowing = false;
                                    super.game.items.load(1);
                                    dialogHost.register(this, false);
                                    super.game.getScreenManager().current.setState(308);
                                    return;
                                }
                                else if (this.plot.plantShowing) {
                                    // Advancing past the third sentence (index 2) of the plant
                                    // text in phase 10 sets plantedFlag. After that,
                                    // loadResources(16) loads the piece image for the dialog
                                    // background.
                                    if (this.plot.phase == 10 && this.sentenceIndex == 2) {
                                        this.plantedFlag = true;
                                    }
                                    this.advanceText();
                                    if (GardenWarScene.switchPending) {
                                        GardenWarScene.switchPending = false;
                                        this.plot.plantShowing = false;
                                        dialogHost.register(this, false);
                                        super.game.getScreenManager().current.setState(306);
                                        return;
                                    }
                                    break;
                                }
                                else if (this.plot.dialogShowing && !dialogManager.visible) {
                                    this.advanceText();
                                    if (!GardenWarScene.switchPending) {
                                        return;
                                    }
                                    GardenWarScene.switchPending = false;
                                    this.plot.dialogShowing = false;
                                    dialogManager.accepted = false;
                                    this.questStarted = false;
                                    dialogHost.register(this, false);
                                    this.plot.reward = this.goodOutcome ? this.plot.reward << 1 : this.plot.reward / 2;
                                    super.game.getScreenManager().current.setState(306);
                                    return;
                                }
                                else {
                                    break;
                                }
                            }
                            case 17: {
                                // Ignored until an end frame has been painted.
                                if (this.exitCode != 51) {
                                    return;
                                }
                                // A restored game (phase -1) drops its kind-1 items before all
                                // items are cleared.
                                if (this.plot.phase == -1) {
                                    for (int i = 0; i < super.game.items.getItems().size(); ++i) {
                                        if (((ShopItem)super.game.items.getItems().elementAt(i)).getKind() == 1) {
                                            super.game.items.getItems().removeElementAt(i);
                                            --i;
                                        }
                                    }
                                }
                                super.game.items.clear();
                                ((GameMenu)super.game.getScreenManager().current).reset();
                                RecordStore.cleanup();
                                this.destroyed = false;
                                this.exitCode = 0;
                                // Writes the counter's own value back into it.
                                this.plot.plotGarden().counter.setValue(this.plot.plotGarden().counter.getValue());
                                GardenWarScene.switchPending = true;
                                break;
                            }
                            case 18: {
                                // Closing image: its image is freed and the scene stops listening
                                // before screen 2 is shown and set to state 21.
                                this.freeResources(18);
                                dialogHost.register(this, false);
                                GameData.gardenOpen = true;
                                GameData.replayMusic = true;
                                RecordStore.reset();
                                super.game.getScreenManager().show(2);
                                super.game.getScreenManager().current.setState(21);
                                break;
                            }
                        }
                        break;
                    }
                    case 12: {
                        switch (GardenWarScene.state) {
                            case 17: {
                                // A confirm key while the return prompt is up only dismisses it.
                                if (this.exitPrompt) {
                                    this.exitPrompt = false;
                                    return;
                                }
                                // Submission opens only after the tally reaches phase 20, and only
                                // once. The worker gets the final total.
                                if (this.scorePhase >= 20 && !this.scoreSubmitted) {
                                    GameBootstrap.startWorker(this.scoreTotal);
                                    this.scoreSubmitted = true;
                                    return;
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 13: {
                        switch (GardenWarScene.state) {
                            case 14: {
                                // Narration moves on by itself; only spoken lines are advanced by
                                // a key.
                                if (this.speaker != 0) {
                                    this.advanceText();
                                    return;
                                }
                                break;
                            }
                            case 17: {
                                if (this.exitCode != 51) {
                                    return;
                                }
                                super.game.items.clear();
                                ((GameMenu)super.game.getScreenManager().current).reset();
                                this.exitCode = 0;
                                GardenWarScene.switchPending = true;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case -4:
            case -3:
            case -2:
            case -1:
            case 49:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 56:
            case 57: {
                // Direction and digit keys mean something only during play, where they go to the
                // garden or the plot depending on mode.
                if (GardenWarScene.state == 15) {
                    if (this.mode == 10) {
                        this.playerState.keyPressed(keyCode);
                        return;
                    }
                    this.plot.keyPressed(keyCode);
                    return;
                }
                break;
            }
        }
    }
    
    public final void onResume() {
    }
    
    /**
     * Touch input is passed on only to the garden during play.
     */
    public final void pointerPressed(final int x, final int y) {
        switch (this.mode) {
            case 10: {
                switch (GardenWarScene.state) {
                    case 15: {
                        this.playerState.pointerPressed(x, y);
                    }
                    default: {}
                }
            }
        }
    }
    
    public final Plot getPlot() {
        return this.plot;
    }
    
    public final int getMode() {
        return this.mode;
    }
    
    public final PlayerState getPlayerState() {
        return this.playerState;
    }
    
    /**
     * Draws a name tab at (0, 225, 80 by 25) and a text box at (0, 250, 240 by 70), both white
     * with a coloured outline. It then types the current two lines, one character per frame, and
     * moves through textPhase 0, 1 and 2.
     */
    private void drawDialogBox(final Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRoundRect(0, 225, 80, 25, 12, 12);
        graphics.setColor(5212746);
        graphics.drawRoundRect(0, 225, 80, 25, 12, 12);
        graphics.setColor(16777215);
        graphics.fillRoundRect(0, 250, 240, 70, 12, 12);
        graphics.setColor(5212746);
        graphics.drawRoundRect(0, 250, 240, 70, 12, 12);
        // The name index is speaker - 1, so speaker must be 1 to 6 here.
        DrawUtil.drawOutlined(graphics, this.speakerNames[this.speaker - 1], 20, 230, 16777215, 5212746, 20, 8);
        if (this.textAdvance) {
            ++this.arrowFrame;
            // The arrow alternates between y 310 and 315, two frames each in a four-frame cycle,
            // while the text waits for a key.
            if (this.arrowFrame % 4 < 2) {
                drawImageAt(graphics, this.arrowImage, 120, 310);
            }
            else {
                drawImageAt(graphics, this.arrowImage, 120, 315);
            }
            if (this.arrowFrame > 11) {
                this.arrowFrame = 0;
            }
        }
        if (this.textPhase == 0) {
            final int length = this.textLines[this.lineIndex].length();
            if (this.charIndex <= length - 1) {
                // A bracket is skipped together with the next character, so a lone marker is never
                // the last visible character. For "ab[cd]" the count goes 1, 2, then jumps from
                // the '[' at index 2 to 4, showing "ab[c" with the bracket hidden by
                // drawColoredText.
                if ((this.textLines[this.lineIndex].substring(this.charIndex, this.charIndex + 1).equals("[") || this.textLines[this.lineIndex].substring(this.charIndex, this.charIndex + 1).equals("]")) && this.charIndex + 2 < this.textLines[this.lineIndex].length()) {
                    this.charIndex += 2;
                }
                else {
                    ++this.charIndex;
                }
                this.drawColoredText(graphics, this.textLines[this.lineIndex].substring(0, this.charIndex), 20, 260);
            }
            else {
                // The first line is fully typed. The phase moves on and the character count
                // restarts for the second line.
                ++this.textPhase;
                this.charIndex = 0;
            }
        }
        if (this.textPhase == 1) {
            // Both indexOf calls are equal only when both return -1, so this tests for a line with
            // no brackets. Such a line keeps its colour through drawLine.
            if (this.textLines[this.lineIndex].indexOf('[') == this.textLines[this.lineIndex].indexOf(']')) {
                this.drawLine(graphics, this.textLines[this.lineIndex], 20, 260);
            }
            else {
                this.drawColoredText(graphics, this.textLines[this.lineIndex], 20, 260);
            }
            // Fewer than two lines remain, so there is no second line. The text is marked complete
            // so the next key moves on.
            if (this.textLines.length - this.lineIndex < 2) {
                this.textAdvance = true;
                return;
            }
            final int length2 = this.textLines[this.lineIndex + 1].length();
            if (this.charIndex <= length2 - 1) {
                if ((this.textLines[this.lineIndex + 1].substring(this.charIndex, this.charIndex + 1).equals("[") || this.textLines[this.lineIndex + 1].substring(this.charIndex, this.charIndex + 1).equals("]")) && this.charIndex + 2 < this.textLines[this.lineIndex + 1].length()) {
                    this.charIndex += 2;
                }
                else {
                    ++this.charIndex;
                }
                // The second line sits one row of 18 pixels lower, at y 278.
                this.drawColoredText(graphics, this.textLines[this.lineIndex + 1].substring(0, this.charIndex), 20, 260 + (this.lineIndex + 1 - this.lineIndex) * 18);
            }
            else {
                ++this.textPhase;
                this.charIndex = 0;
            }
        }
        if (this.textPhase == 2) {
            this.textAdvance = true;
            // When only the second line has brackets, the first is drawn through drawLine. Its
            // colour then follows the spans on the next line instead of being reset to black.
            if (this.textLines[this.lineIndex].indexOf('[') == this.textLines[this.lineIndex].indexOf(']') && this.textLines[this.lineIndex + 1].indexOf('[') != this.textLines[this.lineIndex + 1].indexOf(']')) {
                this.drawLine(graphics, this.textLines[this.lineIndex], 20, 260);
                this.drawColoredText(graphics, this.textLines[this.lineIndex + 1], 20, 278);
                return;
            }
            for (int i = 0; i < 2; ++i) {
                this.drawColoredText(graphics, this.textLines[this.lineIndex + i], 20, 260 + i * 18);
            }
        }
    }
    
    private static void drawImageAt(final Graphics graphics, final Image image, final int x, final int y) {
        if (image != null) {
            graphics.drawImage(image, 120, y, 20);
        }
    }
    
    /**
     * Picks a colour for a line with no brackets. On the last line, or when the next line also has
     * none, the current redText value is used. A next line with ']' but no '[' means this line is
     * inside a red span. A '[' before any ']', or no ']', means black. A ']' before the first '['
     * means red.
     */
    private void drawLine(final Graphics graphics, final String s, final int x, final int y) {
        if (this.lineIndex + 1 == this.textLines.length) {
            if (this.redText) {
                graphics.setColor(16711680);
            }
            else {
                graphics.setColor(0);
            }
        }
        else if (this.textLines[this.lineIndex + 1].indexOf('[') == this.textLines[this.lineIndex + 1].indexOf(']')) {
            if (this.redText) {
                graphics.setColor(16711680);
            }
            else {
                graphics.setColor(0);
            }
        }
        else if (this.textLines[this.lineIndex + 1].indexOf('[') == -1) {
            graphics.setColor(16711680);
        }
        else if (this.textLines[this.lineIndex + 1].indexOf(']') == -1 || this.textLines[this.lineIndex + 1].indexOf('[') <= this.textLines[this.lineIndex + 1].indexOf(']')) {
            graphics.setColor(0);
        }
        else {
            graphics.setColor(16711680);
        }
        graphics.drawString(s, 20, 260, 20);
    }
    
    // text between '[' and ']' is drawn in red; the brackets themselves are skipped
    private void drawColoredText(final Graphics graphics, final String s, final int x, final int y) {
        final int openCount = countChar(s, '[');
        final int closeCount = countChar(s, ']');
        if (openCount == 0 && closeCount == 0) {
            this.drawSegment(graphics, s, 20, y);
            return;
        }
        // Each segment's x is 20 plus the width of the text before it, minus one bracket width per
        // bracket skipped so far. This assumes '[' and ']' have the same width.
        final int charWidth = Config.font.charWidth('[');
        if (openCount > closeCount) {
            int startIndex = 0;
            int closeIndex = 0;
            for (int i = 0; i < closeCount; ++i) {
                if (closeIndex != 0) {
                    startIndex = closeIndex + 1;
                }
                final int index = s.indexOf('[', startIndex);
                this.redText = false;
                // For "ab[cd]e": "ab" at 20, red "cd" at 20 + width("ab[") - 1 bracket width, and
                // the tail "e" at 20 + width("ab[cd]") - 2 bracket widths.
                this.drawSegment(graphics, s.substring(startIndex, index), 20 + Config.font.stringWidth(s.substring(0, startIndex)) - (i << 1) * charWidth, y);
                startIndex = index + 1;
                closeIndex = s.indexOf(']', startIndex);
                this.redText = true;
                this.drawSegment(graphics, s.substring(startIndex, closeIndex), 20 + Config.font.stringWidth(s.substring(0, startIndex)) - ((i << 1) + 1) * charWidth, y);
            }
            if (closeIndex != 0) {
                startIndex = closeIndex + 1;
            }
            final int lastIndex = s.indexOf('[', startIndex);
            this.redText = false;
            this.drawSegment(graphics, s.substring(startIndex, lastIndex), 20 + Config.font.stringWidth(s.substring(0, startIndex)) - (closeCount << 1) * charWidth, y);
            final int tailStart = lastIndex + 1;
            this.redText = true;
            // The trailing red part runs to the end of the line, and redText stays true, so the
            // next bracket-free line keeps drawing in red.
            this.drawSegment(graphics, s.substring(tailStart), 20 + Config.font.stringWidth(s.substring(0, tailStart)) - ((closeCount << 1) + 1) * charWidth, y);
        }
        else if (openCount < closeCount) {
            int startIndex = 0;
            int openIndex = 0;
            for (int j = 0; j < openCount; ++j) {
                if (openIndex != 0) {
                    startIndex = openIndex + 1;
                }
                final int index = s.indexOf(']', startIndex);
                this.redText = true;
                this.drawSegment(graphics, s.substring(startIndex, index), 20 + Config.font.stringWidth(s.substring(0, startIndex)) - (j << 1) * charWidth, y);
                startIndex = index + 1;
                openIndex = s.indexOf('[', startIndex);
                this.redText = false;
                this.drawSegment(graphics, s.substring(startIndex, openIndex), 20 + Config.font.stringWidth(s.substring(0, startIndex)) - ((j << 1) + 1) * charWidth, y);
            }
            if (openIndex != 0) {
                startIndex = openIndex + 1;
            }
            final int lastIndex = s.indexOf(']', startIndex);
            this.redText = true;
            this.drawSegment(graphics, s.substring(startIndex, lastIndex), 20 + Config.font.stringWidth(s.substring(0, startIndex)) - (openCount << 1) * charWidth, y);
            final int tailStart = lastIndex + 1;
            this.redText = false;
            // After the last closing bracket the rest is black, and redText stays false for later
            // lines.
            this.drawSegment(graphics, s.substring(tailStart), 20 + Config.font.stringWidth(s.substring(0, tailStart)) - ((openCount << 1) + 1) * charWidth, y);
        }
        else if (s.indexOf('[') < s.indexOf(']')) {
            int startIndex = 0;
            int closeIndex = 0;
            for (int k = 0; k < closeCount; ++k) {
                if (closeIndex != 0) {
                    startIndex = closeIndex + 1;
                }
                final int index = s.indexOf('[', startIndex);
                this.redText = false;
                this.drawSegment(graphics, s.substring(startIndex, index), 20 + Config.font.stringWidth(s.substring(0, startIndex)) - (k << 1) * charWidth, y);
                startIndex = index + 1;
                closeIndex = s.indexOf(']', startIndex);
                this.redText = true;
                this.drawSegment(graphics, s.substring(startIndex, closeIndex), 20 + Config.font.stringWidth(s.substring(0, startIndex)) - ((k << 1) + 1) * charWidth, y);
            }
            final int tailStart = closeIndex + 1;
            this.redText = false;
            // Balanced case: the tail after the last ']' is black.
            this.drawSegment(graphics, s.substring(tailStart), 20 + Config.font.stringWidth(s.substring(0, tailStart)) - (closeCount << 1) * charWidth, y);
        }
        else {
            int startIndex = 0;
            int openIndex = 0;
            for (int l = 0; l < openCount; ++l) {
                if (openIndex != 0) {
                    startIndex = openIndex + 1;
                }
                final int index = s.indexOf(']', startIndex);
                this.redText = true;
                this.drawSegment(graphics, s.substring(startIndex, index), 20 + Config.font.stringWidth(s.substring(0, startIndex)) - (l << 1) * charWidth, y);
                startIndex = index + 1;
                openIndex = s.indexOf('[', startIndex);
                this.redText = false;
                this.drawSegment(graphics, s.substring(startIndex, openIndex), 20 + Config.font.stringWidth(s.substring(0, startIndex)) - ((l << 1) + 1) * charWidth, y);
            }
            final int tailStart = openIndex + 1;
            this.redText = true;
            // The line ends in red after its final '['.
            this.drawSegment(graphics, s.substring(tailStart), 20 + Config.font.stringWidth(s.substring(0, tailStart)) - (openCount << 1) * charWidth, y);
        }
    }
    
    private void drawSegment(final Graphics graphics, final String s, final int x, final int y) {
        if (this.redText) {
            graphics.setColor(16711680);
        }
        else {
            graphics.setColor(0);
        }
        graphics.drawString(s, x, y, 20);
    }
    
    /**
     * Counts occurrences of c by repeated indexOf from just past the last match. An empty string
     * gives 0.
     */
    private static int countChar(final String s, final char c) {
        int count = 0;
        for (int index = s.indexOf(c); index >= 0; index = s.indexOf(c, index + 1)) {
            ++count;
        }
        return count;
    }
    
    /**
     * Loads what the screen for id needs. Called from paint every frame, so the null checks on
     * background and loadingAnim keep those to a single load.
     */
    private void loadResources(final int id) {
        switch (id) {
            case 14: {
                if (this.background == null) {
                    this.background = DrawUtil.loadImage("/mainback.png");
                }
                break;
            }
            case 16: {
                if (this.mode == 10) {
                    this.pieceImage = null;
                    return;
                }
                // In the plot modes, the piece image is used as the dialog background only after
                // plantedFlag is set.
                if (this.plantedFlag) {
                    this.pieceImage = DrawUtil.loadImage("/garden/piece.png");
                    return;
                }
                this.pieceImage = null;
                return;
            }
            case 17: {
                // The game-over screen takes the garden's piece image and loads its own end image.
                this.pieceImage = this.plot.garden.pieceImage;
                this.endImage = DrawUtil.loadImage("/menu/gameover.png");
                return;
            }
            case 18: {
                this.endImage = DrawUtil.loadImage("/menu/theEnd.png");
                return;
            }
            case 20: {
                if (this.loadingAnim == null) {
                    this.loadingAnim = new SelectCursor("/", "loading");
                    return;
                }
                break;
            }
        }
    }
    
    /**
     * setState calls this with the outgoing state, so each screen's images can be freed before the
     * next one loads. Loading (20) keeps its animation here; paint releases it when loading
     * completes.
     */
    public final void freeResources(final int id) {
        switch (id) {
            case 14: {
                this.pieceImage = null;
                this.background = null;
                this.arrowImage = null;
                break;
            }
            case 16: {
                this.pieceImage = null;
                this.background = null;
                this.arrowImage = null;
                return;
            }
            case 17: {
                this.pieceImage = null;
                this.endImage = null;
                return;
            }
            case 18: {
                this.endImage = null;
                return;
            }
            case 20: {
                return;
            }
            default: {
            }
        }
    }
    
    /**
     * Handles a key press in the dialog box. The first press shows the rest of the visible lines
     * at once: phase 2 if two lines remain, phase 1 if only one. The next press moves on two
     * lines, or to the next sentence when the lines run out. After the last sentence every cursor
     * is reset and switchPending is raised.
     */
    private void advanceText() {
        if (!this.textAdvance) {
            this.textAdvance = true;
            if (this.textLines.length - this.lineIndex >= 2) {
                this.textPhase = 2;
                return;
            }
            this.textPhase = 1;
        }
        else {
            this.textAdvance = false;
            // With 5 wrapped lines, lineIndex goes 0, 2, 4, then 6, which is past the end, so the
            // next sentence begins.
            this.lineIndex += 2;
            this.textPhase = 0;
            this.charIndex = 0;
            if (this.lineIndex >= this.textLines.length) {
                this.lineIndex = 0;
                ++this.sentenceIndex;
                if (this.sentenceIndex >= this.sentenceCount) {
                    this.textPhase = 0;
                    this.lineIndex = 0;
                    this.sentenceIndex = 0;
                    this.choiceIndex = 0;
                    this.charIndex = 0;
                    GardenWarScene.switchPending = true;
                }
                // Asks for garbage collection after each finished sentence, as the wrapped lines
                // are replaced.
                System.gc();
            }
        }
    }
}
