package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A stage of the garden war as the war scene runs it: the player moves the cursor over the field
 * and strikes the animals that come for the vegetables. In the story (mode 11) clearing the
 * stage raises winShowing and losing the food raises loseShowing; the arena and the challenge
 * run until the food is gone and then end on the score screen (17).
 */
public final class Plot {

    public int id;
    public int phase;
    public int stage;
    public int reward;
    public boolean textShowing;
    public boolean winShowing;
    public boolean loseShowing;
    public boolean exitShowing;
    public boolean plantShowing;
    public boolean dialogShowing;
    public String[] plantTexts = Config.savedPlantTexts;
    public String[] exitTexts = Config.savedExitTexts;
    public String[] winTexts = {"3|少爷，野兽都被赶跑了！", "1|好样的，[菜园]保住了。"};
    public String[] loseTexts = {"1|粮食被吃光了……再守一次！"};
    public PlotField garden;
    public SelectCursor loadingAnim;
    public int cursorX = 2;
    public int cursorY = 5;
    private final GameData game;
    private boolean started;
    private boolean lost;

    public Plot(GameData game) {
        this.game = game;
        garden = new PlotField(this);
    }

    public PlotField plotGarden() {
        return garden;
    }

    /** Loads the field's images; the loading thread runs it. */
    void prepare() {
        garden.load();
    }

    /** Keeps a restored cursor on the field. */
    public void refresh() {
        cursorX = Math.max(0, Math.min(PlotField.LANES - 1, cursorX));
        cursorY = Math.max(0, Math.min(PlotField.ROWS - 1, cursorY));
    }

    /**
     * Starts the stage, or starts it again after the lose texts. A plot restored from a save keeps
     * its score and roster.
     */
    private void begin() {
        GardenWarScene scene = game.getEngine();
        stage = GameData.stats.level;
        if (lost || GameData.stats.food <= 0)
            GameData.stats.food = 100;
        GameData.stats.previousFood = GameData.stats.food;
        if (!scene.loadedFromSave)
            garden.info.score = 0;
        scene.loadedFromSave = false;
        garden.start(scene.mode == 11 ? 4 + 2 * stage : -1, scene.mode == 11 ? Math.min(stage, 6) : 2);
        started = true;
        lost = false;
        textShowing = scene.mode == 11;
    }

    /** One frame of play: the field moves on, then the end of the stage is checked. */
    public void paint(Graphics g) {
        GardenWarScene scene = game.getEngine();
        if (!started || lost && !loseShowing)
            begin();
        if (!winShowing && !lost && !textShowing)
            garden.update(stage);
        // The war scene hands the strike keys to the plot only in the story.
        if (scene.mode != 11 && GameCanvas.pressedKey == Canvas.FIRE)
            keyPressed(-5);
        garden.drawBack(g);
        garden.drawFront(g);
        garden.drawTop(g);
        if (GameData.stats.food <= 0 && !lost) {
            lost = true;
            if (scene.mode == 11) {
                loseShowing = true;
                scene.setState(16);
            } else {
                scene.setState(17);
            }
        } else if (scene.mode == 11 && !winShowing && garden.cleared()) {
            winShowing = true;
            reward = 20 * stage + garden.info.score / 10;
        }
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1:
            case 50:
                cursorY--;
                break;
            case -2:
            case 56:
                cursorY++;
                break;
            case -3:
            case 52:
                cursorX--;
                break;
            case -4:
            case 54:
                cursorX++;
                break;
            case -6:
            case -5:
            case 53:
                garden.strike(cursorX, cursorY, 1 + game.items.getItems().size());
                break;
        }
        refresh();
    }

    public void release() {
        garden.release();
    }
}
